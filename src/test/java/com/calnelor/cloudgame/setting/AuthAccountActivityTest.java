/*
 * Tests the account-binding screen against the fake backend. open() logs a user in and builds
 * AuthAccountActivity, which loads the current bindings and labels each row with either the bind
 * prompt or the bound text. Clicking a row starts the platform login. The test then completes it,
 * either with Tencent.completeLogin or by handing a SendAuth response to WXEntryActivity, after
 * which the screen binds the returned id on the server and relabels the row.
 */
package com.calnelor.cloudgame.setting;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRule;
import backend.State;
import cn.raldavik.cpc.R;
import cn.raldavik.cpc.wxapi.WXEntryActivity;
import util.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class AuthAccountActivityTest {
    @Rule public BackendRule backend = new BackendRule();
    /**
     * Server record of the logged-in user; read after binding to see the stored open ids.
     */
    private State.User user;

    private AuthAccountActivity open() {
        user = backend.state().userForPhone("13800000007");
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "user_token", backend.state().newToken(user));
        return Robolectric.buildActivity(AuthAccountActivity.class).setup().get();
    }

    private static String text(AuthAccountActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void listsBindingsAndBindsQq() throws Exception {
        // The lookup by the same phone reaches the record open() will use, so the existing WeChat
        // id is set before the screen loads its bindings.
        backend.state().userForPhone("13800000007").wechatOpenId = "wx_old";
        AuthAccountActivity a = open();
        assertTrue(backend.await(() -> text(a, R.id.id_wechat_auth).equals(a.getString(R.string.already_binding))));
        assertEquals(a.getString(R.string.go_binding), text(a, R.id.id_qq_auth));
        a.findViewById(R.id.id_qq_auth).performClick();
        // Completes the pending QQ login with an open id and an access token.
        Tencent.completeLogin("qq_42", "qq_token");
        assertTrue(backend.await(() -> text(a, R.id.id_qq_auth).equals(a.getString(R.string.already_binding))));
        // The QQ open id reaches the server unchanged.
        assertEquals("qq_42", user.qqOpenId);
    }

    @Test
    public void bindsWeChatFromTheAuthResult() throws Exception {
        AuthAccountActivity a = open();
        assertTrue(backend.await(() -> text(a, R.id.id_wechat_auth).equals(a.getString(R.string.go_binding))));
        a.findViewById(R.id.id_wechat_auth).performClick();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "c1";
        // errCode 0 marks success; the code c1 ends up on the server as wx_c1, so the server turns
        // the code into the open id rather than storing it as is.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        assertTrue(backend.await(() -> text(a, R.id.id_wechat_auth).equals(a.getString(R.string.already_binding))));
        assertEquals("wx_c1", user.wechatOpenId);
    }
}
