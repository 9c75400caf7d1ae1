package events;

/**
 * Together-play mode and screen casting state changed.
 */
public class ProjectionControlEvent {
    private final int togetherPlayMode;
    private final boolean screening;

    public ProjectionControlEvent(int togetherPlayMode, boolean screening) {
        this.togetherPlayMode = togetherPlayMode;
        this.screening = screening;
    }

    public int getTogetherPlayMode() {
        return togetherPlayMode;
    }

    public boolean isScreening() {
        return screening;
    }
}
