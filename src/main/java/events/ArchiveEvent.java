package events;

/**
 * Result of loading a game save into the cloud PC.
 */
public class ArchiveEvent {
    private final boolean success;

    public ArchiveEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
