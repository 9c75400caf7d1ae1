/*
 * Click handler for the gallery choice of a photo dialog: it closes the dialog, then asks the
 * system to pick any image.
 */
package com.calnelor.cloudgame.report;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * Opens the gallery (request code 2).
 */
public class SelectPhotoListener implements View.OnClickListener {
    private final Activity activity;
    private final Dialog dialog;

    public SelectPhotoListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The pick comes back to the activity's onActivityResult under code 2.
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 2);
    }
}
