/*
 * Click listener that dismisses the dialog passed to its constructor, whichever view it is
 * attached to.
 */
package com.calnelor.cloudgame.report;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Closes the photo choice.
 */
public class CancelListener implements View.OnClickListener {
    private final Dialog dialog;

    public CancelListener(Activity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
