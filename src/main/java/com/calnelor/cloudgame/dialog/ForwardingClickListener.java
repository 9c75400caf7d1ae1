package com.calnelor.cloudgame.dialog;

import android.view.View;
import android.widget.TextView;

/**
 * Holds the dialog and its option views so that one listener can route any option click to
 * FunctionSettingsDialog.selectQuality.
 */
public final class ForwardingClickListener implements View.OnClickListener {
    public final FunctionSettingsDialog dialog;
    public final TextView[] textViews;
    public final TextView textView1, textView2, textView3, textView4, textView5;

    public ForwardingClickListener(FunctionSettingsDialog functionSettingsDialog,
                                   TextView[] textViews, TextView textView1, TextView textView2, TextView textView3, TextView textView4,
                                   TextView textView5) {
        this.dialog = functionSettingsDialog;
        this.textViews = textViews;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Every captured view is passed on each click, with the clicked view last.
        this.dialog.selectQuality(this.textViews, this.textView1, this.textView2, this.textView3, this.textView4, this.textView5, view);
    }
}
