package events;

/**
 * Connected time of the stream, in seconds (posted sticky).
 */
public class ConnectTimeEvent {
    public final int seconds;

    public ConnectTimeEvent(int seconds) {
        this.seconds = seconds;
    }
}
