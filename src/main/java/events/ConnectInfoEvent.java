package events;

/**
 * New connection address of the cloud PC, with its connection state ("2" = connected).
 */
public class ConnectInfoEvent {
    private final String address;
    private final String state;

    public ConnectInfoEvent(String address) {
        this(address, null);
    }

    public ConnectInfoEvent(String address, String state) {
        this.address = address;
        this.state = state;
    }

    public String getAddress() {
        return address;
    }

    public String getState() {
        return state;
    }
}
