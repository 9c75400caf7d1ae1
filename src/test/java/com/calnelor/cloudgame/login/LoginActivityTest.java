/*
 * Exercises LoginActivity against the BackendRule backend. It covers phone and SMS-code login,
 * input checks, login through WeChat and QQ, and the agreement and privacy links. open registers
 * the test on the default EventBus and brings the page up through a controller kept in a field, so
 * tearDown can destroy it; a test that destroys the page early sets the field to null. Login
 * replies are handled only 2 s after they arrive, so afterReply advances the main looper by 2 s on
 * every poll of backend.await. Outcomes are read from the stored token, LoginSuccessEvent
 * deliveries, toasts and the activities the page starts.
 */
package com.calnelor.cloudgame.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.calnelor.cloudgame.BaseWebViewActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendRule;
import cn.raldavik.cpc.R;
import cn.raldavik.cpc.wxapi.WXEntryActivity;
import events.LoginSuccessEvent;
import util.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule public BackendRule backend = new BackendRule();
    /**
     * Collected by on while the test is registered, to count LoginSuccessEvent posts.
     */
    private final List<LoginSuccessEvent> logins = new ArrayList<>();

    @Subscribe
    public void on(LoginSuccessEvent e) {
        logins.add(e);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Null either because open was never called or because the test already destroyed the page
        // itself.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private ActivityController<LoginActivity> controller;

    private LoginActivity open() {
        EventBus.getDefault().register(this);
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        return controller.get();
    }

    private static String token() {
        // An empty string means no login has stored a token.
        return PreferenceUtil.getString(RuntimeEnvironment.getApplication(), "user_token", "");
    }

    /** The page handles a login reply 2 s after it arrives. */
    private boolean afterReply(BooleanSupplier condition) throws Exception {
        // Each poll first runs the main-looper work due within the next 2 s, so the delayed
        // handling of a reply can fire before the condition is checked.
        return backend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return condition.getAsBoolean();
        });
    }

    private void requestCode(LoginActivity a, String phone) throws Exception {
        ((EditText) a.findViewById(R.id.id_input_account)).setText(phone);
        a.findViewById(R.id.id_get_check_num).performClick();
        // Waiting on the backend's SMS record shows the request arrived before any code is typed.
        assertTrue(backend.await(() -> backend.state().smsCodes.containsKey(phone)));
    }

    @Test
    public void phoneLoginSavesUserPostsEventAndAsksForCertification() throws Exception {
        LoginActivity a = open();
        requestCode(a, "13800000000");
        // The code button is disabled once a code has been requested.
        assertFalse(a.findViewById(R.id.id_get_check_num).isEnabled());
        ((EditText) a.findViewById(R.id.id_input_checknum)).setText(backend.state().smsCodes.get("13800000000"));
        a.findViewById(R.id.id_login).performClick();
        assertTrue(afterReply(() -> !token().isEmpty()));
        assertEquals("13800000000", PreferenceUtil.getString(a, "user_phone", ""));
        assertEquals(1, logins.size());
        // The page stays open while the certification dialog is up. Only confirming in the dialog
        // starts RealCertActivity and finishes the page.
        assertFalse(a.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.id_confirm).performClick();
        assertEquals(RealCertActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusesEmptyOrMalformedPhoneAndWrongCode() throws Exception {
        LoginActivity a = open();
        a.findViewById(R.id.id_get_check_num).performClick();
        // An empty phone number is refused on the page with a toast.
        assertEquals(a.getString(R.string.phone_number_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.id_input_account)).setText("2380000000");
        a.findViewById(R.id.id_get_check_num).performClick();
        // "2380000000" has ten digits and begins with 2, and it is refused with the
        // malformed-number toast.
        assertEquals(a.getString(R.string.phone_number_error), ShadowToast.getTextOfLatestToast());
        // Neither refused number reached the backend.
        assertTrue(backend.state().smsCodes.isEmpty());
        requestCode(a, "13800000000");
        ((EditText) a.findViewById(R.id.id_input_checknum)).setText("000000".equals(backend.state().smsCodes.get("13800000000")) ? "111111" : "000000");
        // The code typed above is chosen to differ from the real one: "111111" if the real code is
        // "000000", otherwise "000000".
        a.findViewById(R.id.id_login).performClick();
        // The wrong-code message comes from the server reply, so it only shows once the delayed
        // handling runs.
        assertTrue(afterReply(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", token());
    }

    @Test
    public void resultArrivingAfterThePageIsGoneIsDropped() throws Exception {
        backend.state().certSwitch = 0;
        LoginActivity a = open();
        requestCode(a, "13800000000");
        ((EditText) a.findViewById(R.id.id_input_checknum)).setText(backend.state().smsCodes.get("13800000000"));
        a.findViewById(R.id.id_login).performClick();
        // the reply is in: its handling is the task queued 2 s ahead (the countdown ticks 1 s ahead)
        assertTrue(backend.await(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 1000));
        // The page is destroyed while its reply handler is still queued.
        controller.pause().stop().destroy();
        controller = null;
        // Three seconds pass the 2 s mark of the queued task, so any handling that still ran would
        // have stored a token or posted an event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("", token());
        assertTrue(logins.isEmpty());
    }

    @Test
    public void weChatLoginGoesThroughTheSdkAndWXEntryActivity() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The WeChat SDK checks the installed package's signature against this private constant.
        // It is read by reflection so the faked install passes that check.
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        weChat.signatures = new Signature[]{new Signature((String) sig.get(null))};
        // With the package installed, the SDK treats WeChat as present and starts it, as the next
        // assertion checks.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        backend.state().certSwitch = 0;
        // The backend user for this phone already has a WeChat openId, and this test expects the
        // answer with code "known" to log straight in instead of going to binding.
        backend.state().userForPhone("13800000000").wechatOpenId = "wx_known";
        LoginActivity a = open();
        a.findViewById(R.id.id_we_chat).performClick();
        Intent toWeChat = shadowOf(a).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());

        // WeChat's answer reaches the app through WXEntryActivity, not through the login page
        // itself.
        weChatAnswers("known");
        assertTrue(afterReply(() -> !token().isEmpty()));
        assertEquals(1, logins.size());
        // Unlike the phone-login test, the page finishes right after login here, with certSwitch
        // set to 0 above.
        assertTrue(a.isFinishing());
    }

    @Test
    public void weChatOrQqIdentityWithoutPhoneGoesToBinding() throws Exception {
        LoginActivity a = open();
        // The code "fresh" leads to an identity with no phone in the backend, so the page hands it
        // on to binding.
        weChatAnswers("fresh");
        // Binding starts after an asynchronous backend reply, so the test peeks until a start is
        // queued.
        assertTrue(backend.await(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent binding = shadowOf(a).getNextStartedActivity();
        assertEquals(BindingActivity.class.getName(), binding.getComponent().getClassName());
        assertEquals("fresh", binding.getStringExtra("authCode"));
        // Binding type 1 goes with WeChat here, and type 2 goes with QQ below.
        assertEquals(1, binding.getIntExtra("bindingType", 0));

        a.findViewById(R.id.id_qq).performClick();
        // Completing the QQ login hands the page the openId "qq_open", which is passed on as the
        // auth code.
        Tencent.completeLogin("qq_open", "qq_token");
        assertTrue(backend.await(() -> shadowOf(a).peekNextStartedActivity() != null));
        binding = shadowOf(a).getNextStartedActivity();
        assertEquals("qq_open", binding.getStringExtra("authCode"));
        assertEquals(2, binding.getIntExtra("bindingType", 0));
        // Neither path stored a token, because both ended in binding.
        assertEquals("", token());
    }

    @Test
    public void agreementAndPrivacyOpenTheWebPage() {
        LoginActivity a = open();
        a.findViewById(R.id.id_user_deal).performClick();
        // getNextStartedActivity removes each intent from the queue, so the two intents come back
        // in click order.
        Intent deal = shadowOf(a).getNextStartedActivity();
        a.findViewById(R.id.id_app_privacy).performClick();
        Intent privacy = shadowOf(a).getNextStartedActivity();
        assertTrue(privacy.getStringExtra("url").endsWith("#/policy"));
        // Opened as a real page, the agreement intent shows the agreement title and loads a URL
        // ending in the userpolicy fragment.
        BaseWebViewActivity page = Robolectric.buildActivity(BaseWebViewActivity.class, deal).setup().get();
        assertEquals(a.getString(R.string.user_deal_title), ((TextView) page.findViewById(R.id.id_page_text)).getText().toString());
        assertTrue(shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("#/userpolicy"));
    }

    /** WeChat calls back WXEntryActivity with the user's auth code. */
    private static void weChatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        // The response is a success, errCode 0, and carries the code the page should send to the
        // backend.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
    }
}
