package listener;

/**
 * Marker for the view callbacks a presenter broadcasts to.
 */
public interface BaseListener {
}
