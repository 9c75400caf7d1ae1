/*
 * Turns raw touches into button state changes. Only press, release and cancel count, and each code
 * in the array is reported in turn with the same pressed flag.
 */
package com.calnelor.cloudgame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import app.controller.view.TouchCallback;

/**
 * A gamepad button of the direction pad: pressing it sends its button bits down, releasing sends
 * them up.
 */
public class ControllerHandleOnlyTapTextView extends TextView {
    private int[] scanCodeArray = new int[0];
    private TouchCallback controllerListener;

    public ControllerHandleOnlyTapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanCodeArray(int[] scanCodeArray) {
        this.scanCodeArray = scanCodeArray;
    }

    public void setControllerListener(TouchCallback listener) {
        controllerListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (controllerListener != null && (action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            for (int code : scanCodeArray) {
                controllerListener.onStateChanged(action == MotionEvent.ACTION_DOWN, code);
            }
        }
        super.onTouchEvent(event);
        // Always true, so the view keeps receiving the rest of the gesture after the press.
        return true;
    }
}
