/*
 * Base for dialogs that report a confirm or cancel through an optional DialogCallback. onCreate
 * sets a transparent window and turns off both back-button and outside-touch cancelling, so
 * subclasses must close themselves. show does nothing once an owning Activity is finishing.
 */
package com.calnelor.cloudgame.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class BaseDialog extends Dialog {
    public Context context;
    public DialogCallback callback;

    public BaseDialog(Context context, DialogCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Subclasses must call this before setContentView to keep the transparent, non-cancelable
        // setup.
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }



    /**
     * The type argument is ignored. The result is the same view, or null, that findViewById gives.
     */
    public View findView(Class<?> type, int id) {
        View view = findViewById(id);
        if (view != null) {
            return view;
        }
        return null;
    }

    /**
     * Both notify methods do nothing while no callback is set.
     */
    public final void notifyConfirm() {
        if (callback != null) {
            callback.onConfirm();
        }
    }

    public final void notifyCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void show() {
        Class<?> clazz = context.getClass();
        // The finishing check applies only when the context is an Activity. Any other context
        // always shows.
        if(Activity.class.isAssignableFrom(clazz) && ((Activity)context).isFinishing())
            return;

        super.show();
    }

    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

}
