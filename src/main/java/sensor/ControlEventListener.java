package sensor;

/**
 * Receives the mouse movement the motion assist derives from turning the phone.
 */
public interface ControlEventListener {
    void onMouseMove(int x, int y);
}
