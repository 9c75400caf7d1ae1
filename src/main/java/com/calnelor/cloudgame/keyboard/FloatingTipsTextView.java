/*
 * A styled tip label placed over a key: setKeyBoardTextView copies the given key's text and moves
 * the tip so it is centred horizontally over the key with its bottom at the key's top, or hides it
 * when given null.
 */
package com.calnelor.cloudgame.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import android.widget.TextView;

/**
 * The enlarged label shown above the key being pressed; hidden when no key is pressed.
 */
public class FloatingTipsTextView extends TextView {

    public FloatingTipsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(24);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xCC2BABE8);
        setVisibility(View.GONE);
    }

    public void setKeyBoardTextView(KeyBoardTextView keyView) {
        if (keyView == null) {
            setVisibility(View.GONE);
            return;
        }
        setText(keyView.getText());
        int[] key = new int[2], self = new int[2];
        keyView.getLocationInWindow(key);
        getLocationInWindow(self);
        // The shift is the gap between window positions, added to the current translation, so
        // repeated calls stay right: key at x 100, width 80, tip width 120 at x 60 gives 100 + (80
        // - 120) / 2 - 60 = 20.
        setTranslationX(getTranslationX() + key[0] + (keyView.getWidth() - getWidth()) / 2f - self[0]);
        // Subtracting the tip's height puts its bottom edge on the key's top edge.
        setTranslationY(getTranslationY() + key[1] - getHeight() - self[1]);
        setVisibility(View.VISIBLE);
    }
}
