/*
 * Checks that the WeChat callback activities turn SDK responses and requests into EventBus events,
 * toasts or navigation, and then finish. The test object registers on the default bus around each
 * test and collects WeChatLoginEvent, BindEvent and WeChatPayResultEvent into one list, so the
 * order of arrival is asserted by index. BackendRule provides the users and tokens the bind flow
 * uses.
 */
package cn.raldavik.cpc.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.calnelor.cloudgame.SplashActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;
import backend.State;
import events.BindEvent;
import events.WeChatLoginEvent;
import events.WeChatPayResultEvent;
import util.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Rule public BackendRule backend = new BackendRule();
    /**
     * All three subscribers share this list, so index 0 is whichever of these events was posted
     * first.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void on(WeChatLoginEvent e) {
        events.add(e);
    }

    @Subscribe
    public void on(BindEvent e) {
        events.add(e);
    }

    @Subscribe
    public void on(WeChatPayResultEvent e) {
        events.add(e);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static WXEntryActivity entry() {
        return Robolectric.buildActivity(WXEntryActivity.class).setup().get();
    }

    @Test
    public void signedInUserBindsWeChatFromTheAuthCode() throws Exception {
        // Storing a token for this user signs them in, so the auth code leads to a bind request to
        // the backend.
        State.User user = backend.state().userForPhone("13800000000");
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "user_token", backend.state().newToken(user));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "c1";
        WXEntryActivity a = entry();
        // The login event carrying the code is posted before the activity finishes. BindEvent
        // follows only after the backend replies, hence the wait for a second event. The backend
        // then holds the open id wx_c1 for code c1.
        a.onResp(resp);
        assertTrue(a.isFinishing());
        assertEquals("c1", ((WeChatLoginEvent) events.get(0)).getCode());
        assertTrue(backend.await(() -> events.size() == 2));
        assertEquals(BindEvent.Type.WECHAT, ((BindEvent) events.get(1)).type);
        assertEquals("wx_c1", user.wechatOpenId);
    }

    @Test
    public void deniedAuthPostsNothing() {
        SendAuth.Resp resp = new SendAuth.Resp();
        // A denied auth still finishes the activity but posts no event of any kind.
        resp.errCode = SendAuth.Resp.ErrCode.ERR_AUTH_DENIED;
        WXEntryActivity a = entry();
        a.onResp(resp);
        assertTrue(a.isFinishing());
        assertTrue(events.isEmpty());
    }

    @Test
    public void shareResultAndMessageFromWeChat() {
        WXEntryActivity a = entry();
        // A share response shows the share_success toast, while a message request from WeChat
        // starts SplashActivity and finishes.
        a.onResp(new SendMessageToWX.Resp());
        assertEquals(a.getString(com.calnelor.cloudgame.R.string.share_success), ShadowToast.getTextOfLatestToast());
        WXEntryActivity b = entry();
        b.onReq(new ShowMessageFromWX.Req());
        assertEquals(SplashActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        assertTrue(b.isFinishing());
    }

    @Test
    public void payResultIsPosted() {
        // PayResp's errCode defaults to 0, which is reported as success; ERR_USER_CANCEL is
        // reported as failure, and each response posts its own event in order.
        PayResp paid = new PayResp();
        WXPayEntryActivity a = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        a.onResp(paid);
        PayResp cancelled = new PayResp();
        cancelled.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(cancelled);
        assertTrue(((WeChatPayResultEvent) events.get(0)).success);
        assertFalse(((WeChatPayResultEvent) events.get(1)).success);
        assertTrue(a.isFinishing());
    }
}
