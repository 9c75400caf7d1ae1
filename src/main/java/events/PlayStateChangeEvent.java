package events;

/**
 * Play state of the stream for Flutter. Serialized with Gson, so the field names are the JSON keys.
 */
public class PlayStateChangeEvent {
    private final int statusCode;
    private final int delay;

    public PlayStateChangeEvent(int statusCode, int delay) {
        this.statusCode = statusCode;
        this.delay = delay;
    }
}
