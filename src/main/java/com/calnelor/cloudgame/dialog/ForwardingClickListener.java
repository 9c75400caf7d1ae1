/*
 * Forwards every click on a quality option to FunctionSettingsDialog.selectQuality. The dialog, a
 * shared TextView array and the five option views are captured once at construction. On each click
 * they are passed unchanged, together with the clicked view.
 */
package com.calnelor.cloudgame.dialog;

import android.view.View;
import android.widget.TextView;

/**
 * Holds the dialog and its option views so that one listener can route any option click to
 * FunctionSettingsDialog.selectQuality.
 */
public final class ForwardingClickListener implements View.OnClickListener {
    public final FunctionSettingsDialog dialog;
    /**
     * This is the same array object the caller passed in, not a copy, so the caller and
     * selectQuality work on one shared array.
     */
    public final TextView[] selectedQuality;
    public final TextView autoQuality, normalQuality, highQuality, superQuality, blueQuality;

    public ForwardingClickListener(FunctionSettingsDialog functionSettingsDialog,
                                   TextView[] selectedQuality, TextView autoQuality, TextView normalQuality, TextView highQuality, TextView superQuality,
                                   TextView blueQuality) {
        this.dialog = functionSettingsDialog;
        this.selectedQuality = selectedQuality;
        this.autoQuality = autoQuality;
        this.normalQuality = normalQuality;
        this.highQuality = highQuality;
        this.superQuality = superQuality;
        this.blueQuality = blueQuality;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The clicked view goes last in the argument list. This listener does not decide which
        // option was chosen; selectQuality does that from the view.
        this.dialog.selectQuality(this.selectedQuality, this.autoQuality, this.normalQuality, this.highQuality, this.superQuality, this.blueQuality, view);
    }
}
