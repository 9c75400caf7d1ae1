package events;

/**
 * Tells Flutter to cancel the switch of pay type.
 */
public class CancelSwitchPayTypeEvent {
    private boolean cancel;

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
