/*
 * Receives the outcome of a permission request for the feedback screen and either warns with a
 * short toast or hands over to the activity's photo dialog.
 */
package com.calnelor.cloudgame.report;

import android.widget.Toast;

import com.calnelor.cloudgame.feedback.FeedBackActivity;
import com.client.app.permission.PermissionRequester;
import com.client.app.permission.PermissionResult;

import java.util.Map;

import cn.raldavik.cpc.R;

/**
 * Opens the photo choice once camera and storage are granted.
 */
public class PermissionCallback implements PermissionRequester.Callback {
    private final FeedBackActivity activity;

    public PermissionCallback(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Map<String, PermissionResult> result) {
        for (PermissionResult r : result.values()) {
            // One refused entry is enough to stop. An empty result map passes the loop and opens
            // the dialog.
            if (r.state != PermissionResult.GRANTED && r.state != PermissionResult.ALREADY_GRANTED) {
                Toast.makeText(activity, R.string.open_camera_permission, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        FeedBackActivity.showPhotoDialog(activity);
    }
}
