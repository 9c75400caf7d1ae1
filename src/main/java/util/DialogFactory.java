package util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

/**
 * Builds the app's dialogs: confirm and hint dialogs (not shown; the caller shows them) and
 * dialogs around a view (shown at once).
 */
public class DialogFactory {

    /**
     * A dialog with a positive and a negative button. With content, title is the title and content
     * the message; without, title is the message. A button closes the dialog and then calls its
     * listener, if any, with the button.
     */
    public static AlertDialog create(Context context, String title, String positive, String negative,
                                     String content, View.OnClickListener onPositive,
                                     View.OnClickListener onNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (content == null) {
            builder.setMessage(title);
        } else {
            builder.setTitle(title).setMessage(content);
        }
        builder.setPositiveButton(positive, forward(onPositive));
        builder.setNegativeButton(negative, forward(onNegative));
        return builder.create();
    }

    public static AlertDialog createConfirmDialog(Context context, String title, String positive,
                                                  String negative, String content,
                                                  View.OnClickListener onPositive,
                                                  View.OnClickListener onNegative) {
        return create(context, title, positive, negative, content, onPositive, onNegative);
    }

    public static AlertDialog createDialog(Context context, String title, String positive,
                                           String negative, String content,
                                           View.OnClickListener onPositive,
                                           View.OnClickListener onNegative) {
        return create(context, title, positive, negative, content, onPositive, onNegative);
    }

    /**
     * A message with one button.
     */
    public static AlertDialog createHintDialog(Context context, String message, String button,
                                               View.OnClickListener onClick) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(button, forward(onClick))
                .create();
    }

    /**
     * Shows the view in a dialog and returns the dialog.
     */
    public static AlertDialog createDialog(View view) {
        AlertDialog dialog = new AlertDialog.Builder(view.getContext()).setView(view).create();
        dialog.show();
        return dialog;
    }

    public static AlertDialog showCustomDialog(View view) {
        return createDialog(view);
    }

    /**
     * Shows the view in a dialog at the bottom of the screen (the config panels).
     */
    public static AlertDialog show(View view) {
        AlertDialog dialog = createDialog(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    public static AlertDialog showDialog(View view) {
        return show(view);
    }

    private static DialogInterface.OnClickListener forward(View.OnClickListener listener) {
        return (dialog, which) -> {
            if (listener != null) {
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        };
    }
}
