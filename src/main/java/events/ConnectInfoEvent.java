package events;

/**
 * New connection address of the cloud PC.
 */
public class ConnectInfoEvent {
    private final String address;

    public ConnectInfoEvent(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
