package events;

/**
 * Asks the bridge to call the Flutter method named by {@link #getChannel()}.
 */
public class ChannelEvent {
    private final String channel;

    public ChannelEvent(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
