/*
 * Checks two dialogs on a plain Robolectric activity: PrivacyDialog's clickable agreement and
 * policy links and its agree button, and WebShareDialog's share targets. JUnit creates a new test
 * instance for each method, so each test gets a fresh activity.
 */
package com.calnelor.cloudgame.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.calnelor.cloudgame.main.info.OnlineServiceActivity;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import com.calnelor.cloudgame.R;
import e4.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class CatalogueDialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void privacyLinksOpenTheirPagesAndAgreeConfirms() {
        // An array lets the anonymous callback record that confirm was called.
        boolean[] confirmed = new boolean[1];
        PrivacyDialog dialog = new PrivacyDialog(activity, new BaseDialog.DialogCallback() {
            @Override public void onConfirm() { confirmed[0] = true; }
            @Override public void onCancel() { }
        });
        dialog.show();
        TextView content = dialog.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        // Clicking the policy link opens OnlineServiceActivity with params_url built from
        // ApiClient.baseUrl followed by app/index.html#/policy.
        links[1].onClick(content);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlineServiceActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ApiClient.baseUrl() + "app/index.html#/policy", page.getStringExtra("params_url"));

        // layout_ok both confirms through the callback and dismisses the dialog.
        dialog.findViewById(R.id.layout_ok).performClick();
        assertTrue(confirmed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void webShareSharesToQzoneAndWantsWeChatInstalled() {
        HashMap<String, String> params = new HashMap<>();
        params.put("title", "云游戏");
        params.put("url", "http://127.0.0.1/page");
        // The dialog writes the chosen scene back into this same map, which is why the test reads
        // scene from params.
        WebShareDialog dialog = new WebShareDialog(activity, params);
        dialog.show();
        // The Tencent SDK class records the last share target and bundle. targetUrl comes from the
        // url param, and scene becomes qzone.
        dialog.findViewById(R.id.btn_qzone).performClick();
        assertEquals("qzone", Tencent.lastShareTarget);
        assertEquals("http://127.0.0.1/page", Tencent.lastShare.getString("targetUrl"));
        assertEquals("qzone", params.get("scene"));

        // Moments sets scene to 2. With WeChat not installed, the not-installed toast shows only
        // after the main looper is idled.
        dialog.findViewById(R.id.btn_wechat_moments).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals("2", params.get("scene"));
    }
}
