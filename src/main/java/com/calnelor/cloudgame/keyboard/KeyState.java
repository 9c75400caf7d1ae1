package com.calnelor.cloudgame.keyboard;

/**
 * State of a toggle or modifier key. Caps and F1-12 toggle (switchStateTo2); Shift and Ctrl go
 * PRESS on the first press, SELECTED (latched) when released, PRESS_AGAIN on the next press.
 */
public enum KeyState {
    NORMAL, PRESS, PRESS_LONG, PRESS_AGAIN, SELECTED;

    public KeyState switchStateTo2() {
        return this == NORMAL ? SELECTED : NORMAL;
    }

    public KeyState switchStateTo3() {
        return this == NORMAL ? PRESS : PRESS_AGAIN;
    }
}
