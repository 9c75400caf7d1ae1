package app.controller.view;

/**
 * Key sink of the overlays: a key down/up with its HID code (10000-10004 are mouse buttons and
 * the wheel).
 */
public interface ConfigChangeListener {
    void onToggle(boolean isDown, int keyCode);
}
