package events;

/**
 * Asks Flutter to finish its activity.
 */
public class FinishFlutterEvent {
}
