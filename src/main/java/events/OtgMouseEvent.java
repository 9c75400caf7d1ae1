package events;

/**
 * A mouse was connected over OTG.
 */
public class OtgMouseEvent {
}
