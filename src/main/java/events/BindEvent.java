package events;

/**
 * A third-party account was bound to the current account. Readers switch on the ordinal of
 * {@link #type}: 1 = WeChat, 2 = QQ.
 */
public class BindEvent {
    public enum Type {
        PHONE, WECHAT, QQ
    }

    public final Type type;

    public BindEvent(Type type) {
        this.type = type;
    }
}
