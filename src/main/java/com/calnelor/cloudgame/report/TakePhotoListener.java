/*
 * Click handler for the camera choice of a photo dialog: it picks a fresh file in the app's
 * external "photo" folder, records its path on the activity and launches the camera to write
 * there.
 */
package com.calnelor.cloudgame.report;

import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.calnelor.cloudgame.feedback.FeedBackActivity;

import java.io.File;

/**
 * Opens the camera (request code 1) writing to a new file whose path is kept in imagePath.
 */
public class TakePhotoListener implements View.OnClickListener {
    private final FeedBackActivity activity;
    private final Dialog dialog;

    public TakePhotoListener(FeedBackActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The current time in milliseconds names the file, so each shot gets a new one.
        File file = new File(activity.getExternalFilesDir("photo"), System.currentTimeMillis() + ".jpg");
        activity.imagePath = file.getAbsolutePath();
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "cn.raldavik.cpc.fileProvider", file))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The content URI plus the write grant lets the camera app fill the file without direct
        // file access.
        activity.startActivityForResult(camera, 1);
    }
}
