package app.shared.core.util;

import android.app.AlertDialog;
import android.view.View;

/**
 * A dialog button: closes the dialog, then runs the action.
 */
public class DialogConfirmClickListener implements View.OnClickListener {
    private final AlertDialog dialog;
    private final Runnable action;

    public DialogConfirmClickListener(AlertDialog dialog, Runnable action) {
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        action.run();
    }
}
