package com.calnelor.cloudgame.keyboard;

/**
 * One key: label, shifted label, HID usage code (0 = layout key or text macro) and width in
 * design pixels (1080 px long edge). A needsShift key shows and sends its shifted symbol unless
 * Shift is latched. Modifiers, Caps and code-0 keys take no latched Shift/Ctrl.
 */
public class KeyDef {
    private final String text;
    private final String altText;
    private final int keyCode;
    private final int width;
    private final boolean needsShift;

    public KeyDef(String text, int keyCode, int width) {
        this(text, text, keyCode, width, false);
    }

    public KeyDef(String text, String altText, int keyCode, int width, boolean needsShift) {
        this.text = text;
        this.altText = altText;
        this.keyCode = keyCode;
        this.width = width;
        this.needsShift = needsShift;
    }

    public String getText() {
        return text;
    }

    public String getAltText() {
        return altText;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public int getWidth() {
        return width;
    }

    public boolean needsShift() {
        return needsShift;
    }

    public boolean ignoresShift() {
        return keyCode == 0 || keyCode == 57 || keyCode >= 224;
    }

    public boolean ignoresCtrl() {
        return ignoresShift();
    }

    public boolean isCapsKey() {
        return keyCode == 57;
    }
}
