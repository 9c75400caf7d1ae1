/*
 * Builds its three text cells itself, each with equal weight, so they split the width in thirds.
 * The minus and plus cells call step, which clamps the value and notifies the listener.
 */
package com.calnelor.cloudgame.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A "-  value  +" row that steps a level between 1 and 10 and reports each change.
 */
public class DigitalAdjustmentView extends LinearLayout {
    public interface ChangeListener {
        void onChange(int value);
    }

    private final TextView valueView;
    private int curValue = 1;
    private ChangeListener changeListener;

    public DigitalAdjustmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        TextView minus = addText("-");
        valueView = addText("1");
        TextView plus = addText("+");
        minus.setOnClickListener(v -> step(-1));
        plus.setOnClickListener(v -> step(1));
    }

    private TextView addText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    private void step(int delta) {
        // Clamped to 1..10: at 10, +1 gives 10 again, so nothing changes and the listener is not
        // called.
        int value = Math.max(1, Math.min(10, curValue + delta));
        if (value != curValue) {
            setCurValue(value);
            if (changeListener != null) {
                changeListener.onChange(value);
            }
        }
    }

    /**
     * Sets the shown value without clamping and without notifying the listener. A later step
     * clamps it, e.g. from 15, -1 gives 10.
     */
    public void setCurValue(int value) {
        curValue = value;
        valueView.setText(String.valueOf(value));
    }

    public void setChangeListener(ChangeListener listener) {
        changeListener = listener;
    }
}
