/*
 * Exercises MyFragment inside FragmentContainerActivity against the fake backend. host() starts
 * the container from a throwaway Activity and builds it from the Intent that start() recorded, so
 * the fragment arrives through the same start() path other callers use. login() seeds a user and
 * writes its token and id into preferences. Tests then change the fake user record or post
 * UpdateInfoEvent, LoginSuccessEvent, CertSuccessEvent and socket models on EventBus, and check
 * that the screen follows each change.
 */
package com.calnelor.cloudgame.main.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelor.cloudgame.BaseWebViewActivity;
import com.calnelor.cloudgame.FragmentContainerActivity;
import com.calnelor.cloudgame.charger.ChargerActivity;
import com.calnelor.cloudgame.login.LoginActivity;
import com.calnelor.cloudgame.socket.response.SocketChargerStatusModel;
import com.calnelor.cloudgame.socket.response.SocketRemainTimeModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;

import backend.BackendRule;
import backend.State;
import cn.raldavik.cpc.R;
import events.CertSuccessEvent;
import events.LoginSuccessEvent;
import events.UpdateInfoEvent;
import util.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    @Rule public BackendRule backend = new BackendRule();
    private final Application app = RuntimeEnvironment.getApplication();

    private FragmentContainerActivity host() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric the start is only recorded on the source activity's shadow; the next
        // line builds the container from that recorded Intent, so the fragment-name extra is
        // honoured.
        FragmentContainerActivity.start(from, MyFragment.class.getName(), null);
        return Robolectric.buildActivity(FragmentContainerActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private State.User login() {
        State.User u = backend.state().userForPhone("13800000004");
        PreferenceUtil.putString(app, "user_token", backend.state().newToken(u));
        // Token and numeric id are written as strings before the fragment is created.
        PreferenceUtil.putString(app, "user_id", String.valueOf(u.id));
        return u;
    }

    private static String text(FragmentContainerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsUserAndFollowsUpdatesAndPushes() throws Exception {
        State.User u = login();
        // These fields are set before host(), so the fragment's first profile load already returns
        // them.
        u.nickName = "Neo";
        u.remainTime = 3600;
        u.chargerEnable = 1;
        FragmentContainerActivity a = host();
        assertTrue(backend.await(() -> text(a, R.id.id_login).equals("Neo")));
        // 3600 shows as 60 minutes, so the remaining time is divided by 60 before display.
        assertEquals("剩余时长：60分钟", text(a, R.id.id_experience_time));
        a.findViewById(R.id.id_charger_layout).performClick();
        // With chargerEnable set to 1, the charger row is visible and clicking it opens
        // ChargerActivity.
        assertEquals(ChargerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        u.nickName = "Trinity";
        // The event carries no data, and "Trinity" exists only in the server record, so the
        // fragment must reload the profile from the backend.
        EventBus.getDefault().post(new UpdateInfoEvent());
        assertTrue(backend.await(() -> text(a, R.id.id_login).equals("Trinity")));

        SocketRemainTimeModel time = new SocketRemainTimeModel();
        time.mData = new SocketRemainTimeModel.SocketRemainTimeResponse();
        time.mData.remainTime = 150;
        EventBus.getDefault().post(time);
        SocketChargerStatusModel charger = new SocketChargerStatusModel();
        charger.mData = new SocketChargerStatusModel.SocketChargerStatus();
        // A charger status left at its default fields hides the charger row.
        EventBus.getDefault().post(charger);
        // Idling the main looper runs whatever main-thread work the two posts scheduled before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        // 150 shows as 2 minutes: 150 / 60 is 2.5 and the remainder is dropped.
        assertEquals("剩余时长：2分钟", text(a, R.id.id_experience_time));
        assertEquals(View.GONE, a.findViewById(R.id.id_charger_layout).getVisibility());

        // The cert flag lives in preferences and the event carries no data, so the flag is written
        // before posting.
        PreferenceUtil.putBoolean(app, "user_cert", true);
        EventBus.getDefault().post(new CertSuccessEvent());
        shadowOf(Looper.getMainLooper()).idle();
        ImageView cert = a.findViewById(R.id.id_my_certify);
        // Compares the resource the drawable was created from, since the ImageView gives no other
        // handle on which image it shows.
        assertEquals(R.mipmap.my_certified, shadowOf(cert.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void helpPageCarriesUidAndToken() throws Exception {
        State.User u = login();
        FragmentContainerActivity a = host();
        a.findViewById(R.id.id_help).performClick();
        Intent help = shadowOf(a).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), help.getComponent().getClassName());
        // MD5 of the salt string followed by the decimal user id, written as 32 lowercase hex
        // digits; %032x restores the leading zero digits BigInteger drops, so a digest starting
        // with 0x0a still gives 32 characters.
        String token = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(("YOUR_HELP_TOKEN_SALT" + u.id).getBytes("UTF-8"))));
        // The whole URL must match exactly: the fake server's base plus this path, the fixed page
        // id, then uid and token in this order.
        assertEquals(backend.server.url("front/index/templet-show?id=58&uid=" + u.id + "&token=" + token),
                help.getStringExtra("url"));
    }

    @Test
    public void loggedOutSeesLoginEntryThenLogsIn() throws Exception {
        // No login() call here, so no token is stored and the fragment shows its logged-out state.
        FragmentContainerActivity a = host();
        assertEquals(a.getString(R.string.login), text(a, R.id.id_login));
        assertEquals(a.getString(R.string.login_free_experience), text(a, R.id.id_experience_time));
        // Feedback needs a logged-in user, so the click routes to LoginActivity instead.
        a.findViewById(R.id.id_feedback_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Credentials are written before the event is posted, so the fragment finds them when it
        // reacts.
        login().nickName = "Morpheus";
        EventBus.getDefault().post(new LoginSuccessEvent(true));
        assertTrue(backend.await(() -> text(a, R.id.id_login).equals("Morpheus")));
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_edit).getVisibility());
    }
}
