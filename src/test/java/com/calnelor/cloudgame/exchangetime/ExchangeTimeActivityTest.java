/*
 * Checks that ExchangeTimeActivity loads the exchange page served by the test backend and answers
 * the page's native session call. With a token stored, the callback JavaScript carries that token;
 * with none, the call opens LoginActivity instead.
 */
package com.calnelor.cloudgame.exchangetime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calnelor.cloudgame.login.LoginActivity;
import com.calnelor.cloudgame.main.info.jsBridge.InfoBridgeWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRule;
import backend.State;
import cn.raldavik.cpc.R;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import util.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class ExchangeTimeActivityTest {
    @Rule public BackendRule backend = new BackendRule();

    @Test
    public void loadsServedPageAndAnswersWebCall() throws Exception {
        State.User u = backend.state().userForPhone("13800000005");
        String token = backend.state().newToken(u);
        // The token goes into preferences before the activity is built, because that is where the
        // session answer is read from.
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "user_token", token);
        ExchangeTimeActivity a = Robolectric.buildActivity(ExchangeTimeActivity.class).setup().get();
        InfoBridgeWebView web = a.findViewById(R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(backend.server.url("app/index.html#/exchange"), url);
        // The page is fetched over HTTP to prove the backend really serves it and that it names
        // the bridge handler the test calls next.
        String page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(page.contains("webCallNativeMethod"));

        // cb0 is the callback id; idling the main looper lets the reply reach the evaluated
        // JavaScript.
        web.callHandler("webCallNativeMethod", "session", "cb0");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains(token));
    }

    @Test
    public void loggedOutWebCallOpensLogin() {
        // No token is stored in this test, so the session call finds the user logged out.
        ExchangeTimeActivity a = Robolectric.buildActivity(ExchangeTimeActivity.class).setup().get();
        ((InfoBridgeWebView) a.findViewById(R.id.web_view)).callHandler("webCallNativeMethod", "session", "cb0");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
