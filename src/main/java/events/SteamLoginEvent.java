package events;

/**
 * Steam login state code (1003 closes the stream screen).
 */
public class SteamLoginEvent {
    private final int code;

    public SteamLoginEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
