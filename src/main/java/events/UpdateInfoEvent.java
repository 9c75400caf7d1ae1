package events;

/**
 * The user's profile was saved.
 */
public class UpdateInfoEvent {
}
