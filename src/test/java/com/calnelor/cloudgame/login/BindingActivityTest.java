/*
 * Checks BindingActivity, which links a phone number to a WeChat or QQ identity passed in as
 * authCode and bindingType, against the BackendRule backend. The helper bind registers the test on
 * the default EventBus, types the phone and asks the backend for an SMS code. It waits until the
 * backend has recorded that code, then enters either the code itself or one sure to differ before
 * pressing bind. Tests then wait on backend state and check stored preferences, LoginSuccessEvent
 * deliveries and the latest toast.
 */
package com.calnelor.cloudgame.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;
import cn.raldavik.cpc.R;
import events.LoginSuccessEvent;
import shared.cloud.core.socket.SocketManager;
import util.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class BindingActivityTest {
    @Rule public BackendRule backend = new BackendRule();
    /**
     * Filled by on while the test is registered, so its size counts the LoginSuccessEvent posts of
     * one test.
     */
    private final List<LoginSuccessEvent> logins = new ArrayList<>();

    @Subscribe
    public void on(LoginSuccessEvent e) {
        logins.add(e);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The socket manager is a single shared instance, so a connection opened in a test must be
        // closed before the next test.
        SocketManager.getInstance().disconnect();
    }

    private BindingActivity bind(String authCode, int type, boolean rightCode) throws Exception {
        EventBus.getDefault().register(this);
        BindingActivity a = Robolectric.buildActivity(BindingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BindingActivity.class)
                        .putExtra("authCode", authCode).putExtra("bindingType", type)).setup().get();
        ((EditText) a.findViewById(R.id.id_input_account)).setText("13900000000");
        a.findViewById(R.id.id_get_check_num).performClick();
        // The SMS request completes asynchronously, so the code has to be polled for instead of
        // read at once.
        assertTrue(backend.await(() -> backend.state().smsCodes.containsKey("13900000000")));
        String code = backend.state().smsCodes.get("13900000000");
        ((EditText) a.findViewById(R.id.id_input_checknum)).setText(rightCode ? code : code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.id_binding).performClick();
        return a;
    }

    @Test
    public void bindsPhoneToWeChatIdentityAndClosesTheLoginPage() throws Exception {
        // The backend maps auth code "wxcode" to WeChat identity "wx_1", which the bind must then
        // link to the phone.
        backend.state().wechatCodes.put("wxcode", "wx_1");
        BindingActivity a = bind("wxcode", 1, true);
        assertTrue(backend.await(a::isFinishing));
        assertEquals("wx_1", backend.state().userByPhone("13900000000").wechatOpenId);
        assertEquals("13900000000", PreferenceUtil.getString(a, "user_phone", ""));
        assertEquals(1, logins.size());
        Intent toLogin = shadowOf(a).getNextStartedActivity();
        // The page reopens LoginActivity with isClose set. Delivering that intent through
        // newIntent must make the login page finish too.
        assertTrue(toLogin.getBooleanExtra("isClose", false));
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.newIntent(toLogin);
        assertTrue(login.get().isFinishing());
        login.pause().stop().destroy();
    }

    @Test
    public void bindsPhoneToQqIdentity_andTheOpenSocketCarriesTheUser() throws Exception {
        // The socket is opened before binding and confirmed by the server's count of one, so the
        // test can see the bound user attached to a connection that is already live.
        SocketManager.getInstance().connect();
        assertTrue(backend.await(() -> backend.server.socketCount() == 1));
        BindingActivity a = bind("qq_open", 2, true);
        assertTrue(backend.await(a::isFinishing));
        assertEquals("qq_open", backend.state().userByPhone("13900000000").qqOpenId);
        // The socket gets its user asynchronously after the bind, so the test waits on the
        // server's socket-to-user map.
        assertTrue(backend.await(() -> backend.server.socketUsers.containsValue(backend.state().userByPhone("13900000000").id)));
    }

    @Test
    public void wrongCodeShowsTheServerMessageAndKeepsThePage() throws Exception {
        BindingActivity a = bind("qq_open", 2, false);
        // The toast shows the server's message text, not a local string resource.
        assertTrue(backend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(a.isFinishing());
        assertTrue(logins.isEmpty());
    }
}
