/*
 * Adds no behaviour of its own: dialog and action go straight to DialogConfirmClickListener, so
 * the two differ only by type.
 */
package app.shared.core.util;

import android.app.AlertDialog;

public class DialogCancelClickListener extends DialogConfirmClickListener {

    public DialogCancelClickListener(AlertDialog dialog, Runnable action) {
        super(dialog, action);
    }
}
