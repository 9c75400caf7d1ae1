/*
 * Covers SettingActivity's cache display and clearing, logout, and the rows that open other pages.
 * open() seeds a user and keeps its token in a field, so logout can be checked against the
 * server's token table. It also writes the token and id to preferences before building the
 * activity. confirm() presses the positive button of the latest AlertDialog and idles the main
 * looper, so any work the confirmation posts has run before the assertions. The logout test
 * registers the instance on EventBus to capture LoginSuccessEvent.
 */
package com.calnelor.cloudgame.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calnelor.cloudgame.BaseWebViewActivity;
import com.calnelor.cloudgame.login.RealCertActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;
import backend.State;
import cn.raldavik.cpc.R;
import events.LoginSuccessEvent;
import util.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule public BackendRule backend = new BackendRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<LoginSuccessEvent> events = new ArrayList<>();

    @Subscribe
    public void on(LoginSuccessEvent e) {
        events.add(e);
    }

    /**
     * Token issued in open(); logsOut checks the server no longer holds it.
     */
    private String token;

    private SettingActivity open() {
        State.User u = backend.state().userForPhone("13800000006");
        token = backend.state().newToken(u);
        PreferenceUtil.putString(app, "user_token", token);
        PreferenceUtil.putString(app, "user_id", String.valueOf(u.id));
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsVersionAndClearsCache() throws Exception {
        // A file of 1048576 bytes in the cache directory should read 1.00M, which is the size in
        // bytes divided by 1048576 and shown with two decimals.
        Files.write(new File(app.getCacheDir(), "blob").toPath(), new byte[1048576]);
        SettingActivity a = open();
        TextView cache = a.findViewById(R.id.id_cache_text);
        assertEquals("1.00M", cache.getText().toString());
        // The version label shows the version name as plain text.
        assertEquals("1.1.4", ((TextView) a.findViewById(R.id.id_version)).getText().toString());
        a.findViewById(R.id.id_clear_layout).performClick();
        confirm();
        assertEquals("0.00M", cache.getText().toString());
        // Clearing deletes the files as well as resetting the label, so the cache directory ends
        // up empty.
        assertEquals(0, app.getCacheDir().list().length);
    }

    @Test
    public void logsOut() throws Exception {
        EventBus.getDefault().register(this);
        SettingActivity a = open();
        a.findViewById(R.id.id_logout).performClick();
        confirm();
        // Logout finishes asynchronously; the test waits for the LoginSuccessEvent before checking
        // its effects.
        assertTrue(backend.await(() -> !events.isEmpty()));
        EventBus.getDefault().unregister(this);
        // loggedIn false marks this event as a logout.
        assertFalse(events.get(0).loggedIn);
        // The token is removed from local preferences and from the server, and the logout row is
        // hidden.
        assertEquals("", PreferenceUtil.getString(app, "user_token", ""));
        assertFalse(backend.state().tokens.containsKey(token));
        assertEquals(View.GONE, a.findViewById(R.id.id_logout).getVisibility());
    }

    @Test
    public void rowsOpenTheirPages() {
        SettingActivity a = open();
        a.findViewById(R.id.id_name_cert_layout).performClick();
        assertEquals(RealCertActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.id_message_layout).performClick();
        // Each opened page is built from the Intent its settings row started, so the extras that
        // row passed are used.
        MessageNotifyActivity notify = Robolectric.buildActivity(MessageNotifyActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals(a.getString(R.string.message_notify), ((TextView) notify.findViewById(R.id.id_page_text)).getText().toString());
        notify.findViewById(R.id.id_back).performClick();
        // The back view finishes the page.
        assertTrue(notify.isFinishing());
        a.findViewById(R.id.id_about_layout).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        about.findViewById(R.id.id_app_privacy).performClick();
        // Policy pages are the fake server's base URL plus a hash route.
        assertEquals(backend.server.url("app/index.html#/policy"),
                shadowOf(about).getNextStartedActivity().getStringExtra("url"));
        about.findViewById(R.id.id_user_deal).performClick();
        // peek leaves the Intent queued, so the next call can still take it and read its url
        // extra.
        assertEquals(BaseWebViewActivity.class.getName(), shadowOf(about).peekNextStartedActivity().getComponent().getClassName());
        assertEquals(backend.server.url("app/index.html#/userpolicy"),
                shadowOf(about).getNextStartedActivity().getStringExtra("url"));
    }
}
