/*
 * A key view of the on-screen keyboard that holds its KeyDef; once a KeyActionListener is set,
 * touch down reports a press and schedules a long-press callback after the system long-press
 * timeout, while up or cancel removes that callback and reports release. Without a listener,
 * touches fall back to the standard TextView handling.
 */
package com.calnelor.cloudgame.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import android.widget.TextView;

/**
 * One key of the on-screen keyboard: press, long press and release go to its KeyActionListener.
 */
public class KeyBoardTextView extends TextView {
    private KeyDef keyCodeBean;
    private KeyActionListener listener;
    /**
     * Posted on touch down; it fires only if no up or cancel removed it within the long-press
     * timeout, and it reads the listener when it runs.
     */
    private final Runnable longPress = () -> listener.onKeyLongPress(this, keyCodeBean);

    public KeyBoardTextView(Context context) {
        super(context);
    }

    public KeyDef getKeyCodeBean() {
        return keyCodeBean;
    }

    public void setKeyCodeBean(KeyDef keyCodeBean) {
        this.keyCodeBean = keyCodeBean;
    }

    public void setKeyboardClickListener(KeyActionListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        // Masked actions let touch down, up and cancel be matched; every other action falls to
        // default and does nothing.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.onKeyStateChanged(this, keyCodeBean, true);
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                listener.onKeyReleased(this, keyCodeBean);
                break;
            default:
                break;
        }
        // Consuming every event, including ignored moves, keeps this view receiving the rest of
        // the gesture, so the up that ends the press reaches it.
        return true;
    }
}
