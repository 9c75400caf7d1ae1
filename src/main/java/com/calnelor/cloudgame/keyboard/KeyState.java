package com.calnelor.cloudgame.keyboard;

/**
 * State of a toggle or modifier key. Caps and F1-12 toggle (toggled); Shift and Ctrl go
 * PRESS on the first press, SELECTED (latched) when released, PRESS_AGAIN on the next press
 * (nextPress).
 */
public enum KeyState {
    NORMAL, PRESS, PRESS_LONG, PRESS_AGAIN, SELECTED;

    public KeyState toggled() {
        return this == NORMAL ? SELECTED : NORMAL;
    }

    public KeyState nextPress() {
        return this == NORMAL ? PRESS : PRESS_AGAIN;
    }
}
