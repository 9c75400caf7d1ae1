package events;

/**
 * Login state changed; {@link #loggedIn} is true after a successful login.
 */
public class LoginSuccessEvent {
    public final boolean loggedIn;

    public LoginSuccessEvent(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
