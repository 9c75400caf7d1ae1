/*
 * Single-method visitor that KeyboardPanel's recursive key walk calls once per key view.
 */
package com.calnelor.cloudgame.keyboard;

public interface KeyViewCallback {
    void accept(KeyBoardTextView keyView);
}
