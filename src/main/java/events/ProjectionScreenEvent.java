package events;

/**
 * Screen casting continues (true) or stops (false).
 */
public class ProjectionScreenEvent {
    private final boolean screening;

    public ProjectionScreenEvent(boolean screening) {
        this.screening = screening;
    }

    public boolean isScreening() {
        return screening;
    }
}
