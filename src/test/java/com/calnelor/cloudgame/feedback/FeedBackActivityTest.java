/*
 * Exercises FeedBackActivity's submit path for a logged-in user. The type chosen in an alert
 * dialog, the text, and one photo returned as an activity result are expected in the backend's
 * feedback list, and the activity then finishes with a success toast. The second test checks the
 * local refusals and that nothing reaches the backend.
 */
package com.calnelor.cloudgame.feedback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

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
import java.util.List;
import java.util.Map;

import backend.BackendRule;
import backend.MyRoutes;
import backend.State;
import cn.raldavik.cpc.R;
import util.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    @Rule public BackendRule backend = new BackendRule();

    private FeedBackActivity open() {
        State.User user = backend.state().userForPhone("13800000003");
        // open stores a fresh token for a seeded user before building the activity, so every
        // submission goes out as that user.
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "user_token", backend.state().newToken(user));
        return Robolectric.buildActivity(FeedBackActivity.class).setup().get();
    }

    @Test
    public void sendsTypeTextAndPhoto() throws Exception {
        FeedBackActivity a = open();
        a.findViewById(R.id.id_select_type).performClick();
        // id_feedback_2 is recorded as type 2.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.id_feedback_2).performClick();
        ((EditText) a.findViewById(R.id.id_edit_feedback)).setText("画面经常卡顿，请优化一下");
        // The counter shows the text's 12 characters against a limit of 200.
        assertEquals("12/200", ((TextView) a.findViewById(R.id.id_input_number)).getText().toString());
        // Both permissions are granted before the add-image click, and after a looper idle the
        // photo choice is taken from the latest alert dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        a.findViewById(R.id.id_add_feedback_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.id_select_photo).performClick();
        File photo = File.createTempFile("shot", ".jpg");
        Files.write(photo.toPath(), new byte[]{7, 8});
        // The picker's result is delivered by hand with the temp file's Uri, and its two bytes are
        // expected back as the first uploaded image.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        a.findViewById(R.id.id_submit_feedback).performClick();
        List<Map<String, Object>> got = MyRoutes.data(backend.state()).feedbacks;
        // The activity finishing marks the end of the submission, so the feedback entry is checked
        // only after it.
        assertTrue(backend.await(a::isFinishing));
        assertEquals(2, got.get(0).get("type"));
        assertEquals("画面经常卡顿，请优化一下", got.get(0).get("content"));
        assertArrayEquals(new byte[]{7, 8}, ((List<byte[]>) got.get(0).get("images")).get(0));
        assertEquals(a.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortTextOrNoTypeIsRefused() {
        FeedBackActivity a = open();
        ((EditText) a.findViewById(R.id.id_edit_feedback)).setText("太卡了");
        a.findViewById(R.id.id_submit_feedback).performClick();
        assertEquals(a.getString(R.string.feedback_content_less), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.id_edit_feedback)).setText("画面经常卡顿，请优化一下");
        a.findViewById(R.id.id_submit_feedback).performClick();
        assertEquals(a.getString(R.string.please_select_type), ShadowToast.getTextOfLatestToast());
        // Neither refusal sends anything to the backend.
        assertTrue(MyRoutes.data(backend.state()).feedbacks.isEmpty());
    }
}
