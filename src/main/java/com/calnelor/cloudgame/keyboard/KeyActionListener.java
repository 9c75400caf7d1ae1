/*
 * Callbacks a key view reports to: long press, press-state change and release, each with its
 * KeyDef.
 */
package com.calnelor.cloudgame.keyboard;

import android.view.View;

public interface KeyActionListener {
    void onKeyLongPress(View view, KeyDef keyCodeBean);

    void onKeyStateChanged(View view, KeyDef keyCodeBean, boolean isPress);

    void onKeyReleased(View view, KeyDef keyCodeBean);
}
