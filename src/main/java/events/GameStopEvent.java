package events;

/**
 * The game was taken over by another client.
 */
public class GameStopEvent {
}
