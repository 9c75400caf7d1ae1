package events;

/**
 * Whether the cloud PC now has a Steam account.
 */
public class SteamAccountChangeEvent {
    private final boolean hasSteamAccout;

    public SteamAccountChangeEvent(boolean hasSteamAccout) {
        this.hasSteamAccout = hasSteamAccout;
    }

    public boolean isHasSteamAccout() {
        return hasSteamAccout;
    }
}
