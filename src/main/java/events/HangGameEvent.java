package events;

/**
 * The stream screen went to the background (hanging) or came back.
 */
public class HangGameEvent {
    private final boolean hanging;

    public HangGameEvent(boolean hanging) {
        this.hanging = hanging;
    }

    public boolean isHanging() {
        return hanging;
    }
}
