package events;

/**
 * Asks the websocket service to connect (true) or disconnect (false).
 */
public class SocketStateEvent {
    public final boolean connect;

    public SocketStateEvent(boolean connect) {
        this.connect = connect;
    }
}
