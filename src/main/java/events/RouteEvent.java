package events;

/**
 * Opens a Flutter page; startActivity tells whether the Flutter host is started first.
 */
public class RouteEvent {
    private final String route;
    private final boolean startActivity;

    public RouteEvent(String route) {
        this(route, true);
    }

    public RouteEvent(String route, boolean startActivity) {
        this.route = route;
        this.startActivity = startActivity;
    }

    public String getRoute() {
        return route;
    }

    public boolean isStartActivity() {
        return startActivity;
    }
}
