package events;

/**
 * The real-name certification succeeded.
 */
public class CertSuccessEvent {
}
