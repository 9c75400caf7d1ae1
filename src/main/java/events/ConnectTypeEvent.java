package events;

/**
 * The user picked another connection type (1 auto, 2 picture, 3 and 4 low delay).
 */
public class ConnectTypeEvent {
    private final int connectType;

    public ConnectTypeEvent(int connectType) {
        this.connectType = connectType;
    }

    public int getConnectType() {
        return connectType;
    }
}
