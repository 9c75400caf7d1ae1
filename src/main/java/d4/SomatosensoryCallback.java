package d4;

/**
 * The game screen's motion-assist switch; the auxiliary settings dialog casts the activity to it.
 * Level 0 is off, 1 and 2 are the two assist modes.
 */
public interface SomatosensoryCallback {
    void setSomatosensoryAssistance(int level);
}
