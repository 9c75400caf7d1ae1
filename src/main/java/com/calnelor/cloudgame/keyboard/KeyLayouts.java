package com.calnelor.cloudgame.keyboard;

/**
 * Key tables of the on-screen keyboard (HID usage codes; widths in design pixels, the last key of
 * a row takes the rest; an empty label is an invisible spacer).
 */
public class KeyLayouts {
    /** Function row of the full keyboard, shown by the F1-12 key. */
    public static final KeyDef[][] FULL_FUNCTION_ROW = {
            {new KeyDef("Esc", 41, 70), new KeyDef("F1", 58, 64), new KeyDef("F2", 59, 64), new KeyDef("F3", 60, 64), new KeyDef("F4", 61, 64), new KeyDef("F5", 62, 64), new KeyDef("F6", 63, 64), new KeyDef("F7", 64, 64), new KeyDef("F8", 65, 64), new KeyDef("F9", 66, 64), new KeyDef("F10", 67, 64), new KeyDef("F11", 68, 64), new KeyDef("F12", 69, 64), new KeyDef("Del", 76, 64)}
    };
    /** The full keyboard. */
    public static final KeyDef[][] FULL_KEYS = {
            {new KeyDef("`", "~", 53, 64, false), new KeyDef("1", "!", 30, 64, false), new KeyDef("2", "@", 31, 64, false), new KeyDef("3", "#", 32, 64, false), new KeyDef("4", "$", 33, 64, false), new KeyDef("5", "%", 34, 64, false), new KeyDef("6", "^", 35, 64, false), new KeyDef("7", "&", 36, 64, false), new KeyDef("8", "*", 37, 64, false), new KeyDef("9", "(", 38, 64, false), new KeyDef("0", ")", 39, 64, false), new KeyDef("-", "_", 45, 64, false), new KeyDef("=", "+", 46, 64, false), new KeyDef("Back", 42, 64)},
            {new KeyDef("Tab", 43, 90), new KeyDef("q", 20, 64), new KeyDef("w", 26, 64), new KeyDef("e", 8, 64), new KeyDef("r", 21, 64), new KeyDef("t", 23, 64), new KeyDef("y", 28, 64), new KeyDef("u", 24, 64), new KeyDef("i", 12, 64), new KeyDef("o", 18, 64), new KeyDef("p", 19, 64), new KeyDef("[", "{", 47, 64, false), new KeyDef("]", "}", 48, 64, false), new KeyDef("\\", "|", 49, 64, false)},
            {new KeyDef("Caps", 57, 110), new KeyDef("a", 4, 64), new KeyDef("s", 22, 64), new KeyDef("d", 7, 64), new KeyDef("f", 9, 64), new KeyDef("g", 10, 64), new KeyDef("h", 11, 64), new KeyDef("j", 13, 64), new KeyDef("k", 14, 64), new KeyDef("l", 15, 64), new KeyDef(";", ":", 51, 64, false), new KeyDef("'", "\"", 52, 64, false), new KeyDef("Enter", 40, 64)},
            {new KeyDef("Shift", 225, 140), new KeyDef("z", 29, 64), new KeyDef("x", 27, 64), new KeyDef("c", 6, 64), new KeyDef("v", 25, 64), new KeyDef("b", 5, 64), new KeyDef("n", 17, 64), new KeyDef("m", 16, 64), new KeyDef(",", "<", 54, 64, false), new KeyDef(".", ">", 55, 64, false), new KeyDef("/", "?", 56, 64, false), new KeyDef("↑", 82, 64), new KeyDef("F1-12", 0, 64)},
            {new KeyDef("Ctrl", 224, 90), new KeyDef("Win", 227, 70), new KeyDef("Alt", 226, 70), new KeyDef("中/英", 0, 80), new KeyDef("Space", 44, 240), new KeyDef("www.", 0, 80), new KeyDef(".com", 0, 80), new KeyDef("←", 80, 64), new KeyDef("↓", 81, 64), new KeyDef("→", 79, 64)}
    };
    /** Two-hand letters, left side. */
    public static final KeyDef[][] BOTH_HAND_ABC_LEFT = {
            {new KeyDef("q", 20, 50), new KeyDef("w", 26, 50), new KeyDef("e", 8, 50), new KeyDef("r", 21, 50), new KeyDef("t", 23, 50)},
            {new KeyDef("a", 4, 50), new KeyDef("s", 22, 50), new KeyDef("d", 7, 50), new KeyDef("f", 9, 50), new KeyDef("g", 10, 50)},
            {new KeyDef("Shift", 225, 50), new KeyDef("z", 29, 50), new KeyDef("x", 27, 50), new KeyDef("c", 6, 50), new KeyDef("v", 25, 50)},
            {new KeyDef("Ctrl", 224, 50), new KeyDef("Alt", 226, 50), new KeyDef("Caps", 57, 50), new KeyDef("符号", 0, 50), new KeyDef("Space", 44, 50)}
    };
    /** Two-hand letters, right side. */
    public static final KeyDef[][] BOTH_HAND_ABC_RIGHT = {
            {new KeyDef("y", 28, 50), new KeyDef("u", 24, 50), new KeyDef("i", 12, 50), new KeyDef("o", 18, 50), new KeyDef("p", 19, 50)},
            {new KeyDef("h", 11, 50), new KeyDef("j", 13, 50), new KeyDef("k", 14, 50), new KeyDef("l", 15, 50), new KeyDef("Back", 42, 50)},
            {new KeyDef("b", 5, 50), new KeyDef("n", 17, 50), new KeyDef("m", 16, 50), new KeyDef("↑", 82, 50), new KeyDef("Enter", 40, 50)},
            {new KeyDef("Space", 44, 50), new KeyDef("中/英", 0, 50), new KeyDef("←", 80, 50), new KeyDef("↓", 81, 50), new KeyDef("→", 79, 50)}
    };
    /** Two-hand digits and symbols, left side. */
    public static final KeyDef[][] BOTH_HAND_SYMBOL_LEFT = {
            {new KeyDef("1", "!", 30, 50, false), new KeyDef("2", "@", 31, 50, false), new KeyDef("3", "#", 32, 50, false), new KeyDef("4", "$", 33, 50, false), new KeyDef("5", "%", 34, 50, false)},
            {new KeyDef("1", "!", 30, 50, true), new KeyDef("2", "@", 31, 50, true), new KeyDef("3", "#", 32, 50, true), new KeyDef("4", "$", 33, 50, true), new KeyDef("5", "%", 34, 50, true)},
            {new KeyDef("-", "_", 45, 50, false), new KeyDef("=", "+", 46, 50, false), new KeyDef("[", "{", 47, 50, false), new KeyDef("]", "}", 48, 50, false), new KeyDef("\\", "|", 49, 50, false)},
            {new KeyDef("Shift", 225, 50), new KeyDef("Ctrl", 224, 50), new KeyDef("ABC", 0, 50), new KeyDef("`", "~", 53, 50, false), new KeyDef("Space", 44, 50)}
    };
    /** Two-hand digits and symbols, right side. */
    public static final KeyDef[][] BOTH_HAND_SYMBOL_RIGHT = {
            {new KeyDef("6", "^", 35, 50, false), new KeyDef("7", "&", 36, 50, false), new KeyDef("8", "*", 37, 50, false), new KeyDef("9", "(", 38, 50, false), new KeyDef("0", ")", 39, 50, false)},
            {new KeyDef("6", "^", 35, 50, true), new KeyDef("7", "&", 36, 50, true), new KeyDef("8", "*", 37, 50, true), new KeyDef("9", "(", 38, 50, true), new KeyDef("0", ")", 39, 50, true)},
            {new KeyDef(";", ":", 51, 50, false), new KeyDef("'", "\"", 52, 50, false), new KeyDef(",", "<", 54, 50, false), new KeyDef(".", ">", 55, 50, false), new KeyDef("/", "?", 56, 50, false)},
            {new KeyDef("Back", 42, 50), new KeyDef("Enter", 40, 50), new KeyDef("←", 80, 50), new KeyDef("↓", 81, 50), new KeyDef("→", 79, 50)}
    };
    /** Two-hand function keys, left side. */
    public static final KeyDef[][] BOTH_HAND_F1_F12_LEFT = {
            {new KeyDef("Esc", 41, 50), new KeyDef("F1", 58, 50), new KeyDef("F2", 59, 50), new KeyDef("F3", 60, 50), new KeyDef("F4", 61, 50)},
            {new KeyDef("F5", 62, 50), new KeyDef("F6", 63, 50), new KeyDef("F7", 64, 50), new KeyDef("F8", 65, 50), new KeyDef("Tab", 43, 50)},
            {new KeyDef("Shift", 225, 50), new KeyDef("Ctrl", 224, 50), new KeyDef("Alt", 226, 50), new KeyDef("Win", 227, 50), new KeyDef("ABC", 0, 50)}
    };
    /** Two-hand function keys, right side. */
    public static final KeyDef[][] BOTH_HAND_F1_F12_RIGHT = {
            {new KeyDef("F9", 66, 50), new KeyDef("F10", 67, 50), new KeyDef("F11", 68, 50), new KeyDef("F12", 69, 50), new KeyDef("Del", 76, 50)},
            {new KeyDef("Back", 42, 50), new KeyDef("Enter", 40, 50), new KeyDef("↑", 82, 50), new KeyDef("", 0, 50), new KeyDef("", 0, 50)},
            {new KeyDef("Space", 44, 50), new KeyDef("←", 80, 50), new KeyDef("↓", 81, 50), new KeyDef("→", 79, 50), new KeyDef("", 0, 50)}
    };
    /** Middle of every two-hand page. */
    public static final KeyDef[][] BOTH_HAND_CENTER = {
            {new KeyDef("www.", 0, 64), new KeyDef(".com", 0, 64)},
            {new KeyDef("中/英", 0, 64), new KeyDef("Esc", 41, 64)},
            {new KeyDef("Space", 44, 64)}
    };
}
