/*
 * Drives the profile-editing screen under Robolectric against the BackendRule fake server. open()
 * seeds a user, writes its token under "user_token", and launches the activity with a UserInfoBean
 * extra. Each test then works the screen through its rows and AlertDialogs. Results are checked in
 * the server's user record and stored files, and in one case in the UpdateInfoEvent that a save
 * posts on EventBus, which the class receives by registering itself as a subscriber.
 */
package com.calnelor.cloudgame.main.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calnelor.cloudgame.http.bean.UserInfoBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;
import backend.State;
import cn.raldavik.cpc.R;
import events.UpdateInfoEvent;
import util.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class EditMyInfoActivityTest {
    @Rule public BackendRule backend = new BackendRule();
    /**
     * Filled by on() only while this instance is registered with the default EventBus, so only the
     * first test ever collects anything.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void on(UpdateInfoEvent e) {
        events.add(e);
    }

    /**
     * Server-side record for the user open() logs in; tests read it after saving to see what the
     * backend stored.
     */
    private State.User user;

    private EditMyInfoActivity open() {
        user = backend.state().userForPhone("13800000001");
        // The token is written before the activity is built, so it is already in preferences when
        // the screen starts and makes its first requests.
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "user_token", backend.state().newToken(user));
        UserInfoBean info = new UserInfoBean();
        info.nickName = user.nickName;
        info.gender = "男";
        info.birthday = "1990-1-1";
        // Both permissions are granted up front, so the avatar tests reach the photo dialogs
        // without a runtime permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(EditMyInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditMyInfoActivity.class).putExtra("user_info", info)).setup().get();
    }

    private void nickName(EditMyInfoActivity a, String name) {
        a.findViewById(R.id.id_layout_nick_name).performClick();
        // Relies on the nickname row having just shown a new AlertDialog; an older dialog would
        // otherwise receive the text and the click.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.id_input_nick_name)).setText(name);
        d.findViewById(R.id.id_confirm).performClick();
    }

    @Test
    public void editsAndSavesProfileWithPickedAvatar() throws Exception {
        EventBus.getDefault().register(this);
        EditMyInfoActivity a = open();
        nickName(a, "Neo");
        a.findViewById(R.id.id_layout_gender).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.id_woman).performClick();
        a.findViewById(R.id.id_layout_avatar).performClick();
        // Runs queued main-thread work so the avatar chooser is showing before the test looks it
        // up as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.id_select_photo).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("face", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The picked result is a file Uri for a three-byte temp file; the same three bytes are
        // later expected in the server's file store.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        a.findViewById(R.id.id_save).performClick();
        // Waits until the server record shows both the new nickname and a non-empty avatar URL.
        assertTrue(backend.await(() -> "Neo".equals(user.nickName) && !user.avatarURL.isEmpty()));
        assertEquals("女", user.gender);
        // The stored file key is the avatar URL's last path segment; for example, a URL ending in
        // /abc.jpg is looked up as abc.jpg.
        assertArrayEquals(new byte[]{1, 2, 3}, backend.state().files.get(user.avatarURL.substring(user.avatarURL.lastIndexOf('/') + 1)));
        assertTrue(backend.await(() -> {
            // Each poll advances the main clock by 500 ms, so delayed main-thread work such as
            // finishing after the save gets a chance to run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return a.isFinishing();
        }));
        // Exactly one UpdateInfoEvent reaches the subscriber for one successful save.
        assertEquals(1, events.size());
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void emptyNickNameIsRefused() {
        EditMyInfoActivity a = open();
        // Whitespace-only input is refused just like empty input, with the error toast.
        nickName(a, "  ");
        assertEquals(a.getString(R.string.input_nick_name_error), ShadowToast.getTextOfLatestToast());
        // The displayed name stays at the nickname the server already had.
        assertEquals(user.nickName, ((TextView) a.findViewById(R.id.id_nick_name)).getText().toString());
    }

    @Test
    public void cancelledCameraLeavesNoAvatarToUpload() throws Exception {
        EditMyInfoActivity a = open();
        a.findViewById(R.id.id_layout_avatar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.id_take_photo).performClick();
        // A cancelled camera result carries a null data Intent, and the later save must still go
        // through.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        nickName(a, "Trinity");
        a.findViewById(R.id.id_save).performClick();
        assertTrue(backend.await(() -> "Trinity".equals(user.nickName)));
        // An avatar URL that is still empty on the server shows that nothing was uploaded.
        assertEquals("", user.avatarURL);
    }
}
