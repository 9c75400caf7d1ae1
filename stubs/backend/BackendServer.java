// Stand-in for the cloud-gaming backend (HTTP API + websocket pushes), on 127.0.0.1 via OkHttp's MockWebServer.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The backend stand-in: routes by method + path (patterns may hold {name} segments), one shared
 * State, and a websocket at path "ws" whose frames are {"type": ..., "data": {...}}.
 */
public class BackendServer {
    /** The areas; a new area is one Routes file and one entry here. */
    static final List<Routes> AREAS = Arrays.asList(
            new SocketRoutes(),
            new LoginRoutes(),
            new UserRoutes(),
            new PcRoutes(),
            new MyRoutes(),
            new GameRoutes(),
            new ControllerRoutes(),
            new InfoRoutes(),
            new GameListRoutes(),
            new LiveRoutes(),
            new LiveHostRoutes()
    );

    public interface Handler {
        MockResponse handle(Req req);
    }

    public interface SocketHandler {
        void handle(WebSocket socket, JsonObject data, BackendServer server);
    }

    private final MockWebServer server = new MockWebServer();
    private final State state = new State();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, SocketHandler> socketHandlers = new ConcurrentHashMap<>();
    private final List<WebSocket> sockets = new CopyOnWriteArrayList<>();
    /** socket -> user id, once the socket has sent its token */
    public final Map<WebSocket, Long> socketUsers = new ConcurrentHashMap<>();

    public BackendServer() {
        for (Routes area : AREAS) {
            area.register(this);
        }
        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return BackendServer.this.dispatch(request);
            }
        };
        server.setDispatcher(dispatcher);
    }

    public void start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public void stop() throws IOException {
        for (WebSocket socket : sockets) {
            socket.close(1001, "server stopped");
        }
        server.shutdown();
    }

    /** The base URL the app's ApiClient uses, ending in "/". */
    public String url() {
        return url("");
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + "/" + path;
    }

    public State state() {
        return state;
    }

    /** Registers a route: on("POST", "user/login/phone", req -> ...). */
    public void on(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** Registers the handler of socket frames of one type. */
    public void onSocket(String type, SocketHandler handler) {
        socketHandlers.put(type, handler);
    }

    /** Sends a frame to every connected socket. */
    public void push(String json) {
        for (WebSocket socket : sockets) {
            socket.send(json);
        }
    }

    public int socketCount() {
        return sockets.size();
    }

    private MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath().substring(1);
        if ("ws".equals(path) && "websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
            return new MockResponse().withWebSocketUpgrade(new SocketListener());
        }
        Map<String, String> pathParams = new HashMap<>();
        Handler handler = find(request.getMethod(), path, pathParams);
        if (handler == null) {
            return Reply.fail(404, "no route " + request.getMethod() + " " + path).setResponseCode(404);
        }
        return handler.handle(new Req(this, request, pathParams));
    }

    private Handler find(String method, String path, Map<String, String> pathParams) {
        Handler exact = routes.get(method + " " + path);
        if (exact != null) {
            return exact;
        }
        String[] parts = path.split("/");
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String key = e.getKey();
            if (!key.startsWith(method + " ")) {
                continue;
            }
            String[] pattern = key.substring(method.length() + 1).split("/");
            if (pattern.length != parts.length) {
                continue;
            }
            Map<String, String> found = new HashMap<>();
            boolean match = true;
            for (int i = 0; i < pattern.length && match; i++) {
                if (pattern[i].startsWith("{") && pattern[i].endsWith("}")) {
                    found.put(pattern[i].substring(1, pattern[i].length() - 1), parts[i]);
                } else {
                    match = pattern[i].equals(parts[i]);
                }
            }
            if (match) {
                pathParams.putAll(found);
                return e.getValue();
            }
        }
        return null;
    }

    private class SocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            sockets.add(webSocket);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JsonElement element = JsonParser.parseString(text);
            if (!element.isJsonObject()) {
                return;
            }
            JsonObject frame = element.getAsJsonObject();
            String type = frame.has("type") ? frame.get("type").getAsString() : "";
            SocketHandler handler = socketHandlers.get(type);
            if (handler != null) {
                JsonObject data = frame.has("data") && frame.get("data").isJsonObject()
                        ? frame.getAsJsonObject("data") : new JsonObject();
                handler.handle(webSocket, data, BackendServer.this);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, reason);
            forget(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            forget(webSocket);
        }

        private void forget(WebSocket webSocket) {
            sockets.remove(webSocket);
            socketUsers.remove(webSocket);
        }
    }
}
