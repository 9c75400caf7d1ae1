package events;

/**
 * Share of a live room to a channel ("wechat", "pyq", "qq", "qzone"). Serialized with Gson for
 * Flutter, so the field names are the JSON keys.
 */
public class ShareEvent {
    private final String channel;
    private final String gameName;
    private final int gameId;

    public ShareEvent(String channel, String gameName, int gameId) {
        this.channel = channel;
        this.gameName = gameName;
        this.gameId = gameId;
    }
}
