package events;

/**
 * Result of a WeChat payment.
 */
public class WeChatPayResultEvent {
    public final boolean success;

    public WeChatPayResultEvent(boolean success) {
        this.success = success;
    }
}
