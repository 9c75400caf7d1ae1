package com.calnelor.cloudgame.keyboard;

/**
 * Keyboard layouts: the full keyboard and the two-hand letter, symbol and F1-F12 pages.
 */
public enum LayoutMode {
    FULL, BOTH_HAND_ABC, BOTH_HAND_SYMOL, BOTH_HAND_F1_F12;

    /** The "双手/全键" switch: full goes to two-hand letters, any two-hand page back to full. */
    public LayoutMode changeKeyboard() {
        return this == FULL ? BOTH_HAND_ABC : FULL;
    }
}
