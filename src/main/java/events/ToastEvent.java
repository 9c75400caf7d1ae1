package events;

/**
 * A message to show as a toast on the stream screen.
 */
public class ToastEvent {
    private final String message;

    public ToastEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
