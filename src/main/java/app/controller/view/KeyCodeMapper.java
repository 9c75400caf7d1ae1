/*
 * Turns Android KeyEvent key codes into the scan codes the rest of the program uses; 0 means no
 * mapping. toScanCode checks contiguous ranges with fixed offsets first, then single key codes,
 * then a chain of switch tables. Each table is tried only while the result is still 0. Numpad
 * digits and numpad 0 return a code only when Num Lock is on; KEYCODE_MAP, through lookupMapped,
 * supplies the intermediate value for numpad digits.
 */
package app.controller.view;

import android.view.KeyEvent;

import logging.AdLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 将 KeyEvent 转成的 scanCode 做映射
 */
public abstract class KeyCodeMapper {
    /**
     * Maps numpad key codes 145-153 to 8-16. toScanCode adds 22, so 145 gives 30, the same result
     * that key code 8 gets from the top-row range.
     */
    public static final Map KEYCODE_MAP = new HashMap() {{
        put(145, 8);
        put(146, 9);
        put(147, 10);
        put(148, 11);
        put(149, 12);
        put(150, 13);
        put(151, 14);
        put(152, 15);
        put(153, 16);
    }};

    public static boolean isSystemKey(int keyCode) {
        return keyCode == 4 || keyCode == 25 || keyCode == 24;
    }

    public static int toScanCode(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // ABC
        if (keyCode >= 29 && keyCode <= 54) {
            // Key code 29 gives 4, and 54 gives 29.
            return keyCode - 25;
            // 1-9
        } else if (keyCode >= 8 && keyCode <= 16) {
            // Key code 8 gives 30, and 16 gives 38.
            return keyCode + 22;
            // F1-F12
        } else if (keyCode >= 131 && keyCode <= 142) {
            // Key code 131 gives 58, and 142 gives 69.
            return keyCode - 73;
            // 小键盘 1-9
        } else if (keyCode >= 145 && keyCode <= 153) {
            // With Num Lock off, numpad digits return 0, the unmapped value.
            if (event.isNumLockOn()) {
                int scanCode = lookupMapped(keyCode);
                // Logs the final scan code under the "GamePlayActivity" tag; key code 145 logs 30.
                AdLogger.log("GamePlayActivity", "scanCode--->"+ (22+scanCode));
                return 22 + scanCode;
            } else {
                return 0;
            }
            // 0
        } else if (keyCode == 7) {
            return 39;
            // 小键盘回车
        } else if (keyCode == 160) {
            return 88;
            // Page Up
        } else if (keyCode == 92) {
            return 75;
            // Page Down
        } else if (keyCode == 93) {
            return 78;
            // Num Lock
        } else if (keyCode == 143) {
            return 83;
            // 小键盘 0
        } else if (keyCode == 144) {
            // Follows the same Num Lock rule as the numpad digits; with Num Lock on, 144 gives 39,
            // the same as key code 7.
            if (event.isNumLockOn()) {
                return 39;
            } else {
                return 0;
            }
        } else {
            // Every table entry is non-zero, so the first table that knows the key decides, and a
            // key in no table ends as 0. Two key codes, 56 and 158, both give 55.
            int scanCode = switch (keyCode) {
                case 19 -> 82;
                case 20 -> 81;
                case 21 -> 80;
                case 22 -> 79;
                case 55 -> 54;
                case 56 -> 55;
                case 57 -> 226;
                case 58 -> 230;
                case 59 -> 225;
                case 60 -> 229;
                case 61 -> 43;
                case 62 -> 44;
                default -> 0;
            };
            if (scanCode == 0) {
                scanCode = switch (keyCode) {
                    case 66 -> 88;
                    case 67 -> 42;
                    case 68 -> 53;
                    case 69 -> 45;
                    case 70 -> 46;
                    case 71 -> 47;
                    case 72 -> 48;
                    case 73 -> 49;
                    case 74 -> 51;
                    case 75 -> 52;
                    case 76 -> 56;
                    case 77 -> 206;
                    default -> 0;
                };
            }

            if (scanCode == 0) {
                scanCode = switch (keyCode) {
                    case 111 -> 41;
                    case 112 -> 76;
                    case 113 -> 224;
                    case 114 -> 228;
                    case 115 -> 57;
                    case 116 -> 71;
                    default -> 0;
                };
            }

            if (scanCode == 0) {
                scanCode = switch (keyCode) {
                    case 121 -> 72;
                    case 122 -> 74;
                    case 123 -> 77;
                    case 124 -> 73;
                    default -> 0;
                };
            }

            if (scanCode == 0) {
                scanCode = switch (keyCode) {
                    case 154 -> 84;
                    case 155 -> 85;
                    case 156 -> 86;
                    case 157 -> 87;
                    default -> 0;
                };
            }

            if (scanCode == 0) {
                scanCode = switch (keyCode) {
                    case 158 -> 55;
                    default -> 0;
                };
            }

            return scanCode;
        }
    }

    /**
     * Returns 0 for keys not in KEYCODE_MAP. toScanCode calls it only for 145-153, and all of
     * those are in the map.
     */
    public static int lookupMapped(int key) {
        if (KEYCODE_MAP.containsKey(key)) {
            return (int) KEYCODE_MAP.get(key);
        } else {
            return 0;
        }
    }
}
