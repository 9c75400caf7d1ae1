// Stand-in for the cloud-gaming backend (HTTP API + websocket): one area's routes.
package backend;

/**
 * One area of the backend stand-in; each area registers its routes and socket handlers here and is
 * listed once in BackendServer.AREAS.
 */
public interface Routes {
    void register(BackendServer server);
}
