package events;

/**
 * Cloud PC status change: type 1 = restart (player exited), type 2 = quit (the game is closed).
 */
public class CloudPcStatusTypeEvent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
