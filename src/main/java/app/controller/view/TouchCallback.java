/*
 * Receives touch moves with coordinates and pointer id, touch end and down/up changes.
 */
package app.controller.view;

public interface TouchCallback {
    void onTouchMove(float x, float y, int pointerId);

    void onTouchEnd();

    void onStateChanged(boolean isDown, int pointerId);
}
