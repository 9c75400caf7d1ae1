/*
 * Click handler shared by the option views of the type dialog; the tapped view's position in the
 * given list decides the type number.
 */
package com.calnelor.cloudgame.report;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.calnelor.cloudgame.feedback.FeedBackActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Picks feedback type 1..4 from the tapped option and shows its text.
 */
public class TypeSelectListener implements View.OnClickListener {
    private final FeedBackActivity activity;
    private final Dialog dialog;
    private final List<TextView> options;

    public TypeSelectListener(FeedBackActivity activity, Dialog dialog, TextView... options) {
        this.activity = activity;
        this.dialog = dialog;
        this.options = Arrays.asList(options);
    }

    @Override
    public void onClick(View v) {
        // Options map in argument order, the first to 1; a view not among them gives indexOf -1,
        // so type 0.
        activity.feedbackType = options.indexOf(v) + 1;
        activity.typeText.setText(((TextView) v).getText());
        dialog.dismiss();
    }
}
