// Stand-in for the cloud-gaming backend (websocket side): socket login and heartbeats.
package backend;

/**
 * Frames {"type": "token", "data": {"Token": ...}} tie the socket to the user the token names;
 * {"type": "heartbeat"} is answered with {"type": "heartbeat", "data": {"Time": <server seconds>}}.
 */
public class SocketRoutes implements Routes {

    @Override
    public void register(BackendServer server) {
        server.onSocket("token", (socket, data, s) -> {
            String token = data.has("Token") ? data.get("Token").getAsString() : null;
            State.User user = s.state().userByToken(token);
            if (user != null) {
                s.socketUsers.put(socket, user.id);
            }
        });
        server.onSocket("heartbeat", (socket, data, s) ->
                socket.send(Reply.GSON.toJson(Reply.obj("type", "heartbeat",
                        "data", Reply.obj("Time", System.currentTimeMillis() / 1000)))));
    }
}
