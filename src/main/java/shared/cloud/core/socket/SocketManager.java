/*
 * Keeps the app's single websocket. connect opens it, and the Listener takes over from there. On
 * open it sends the token, starts the heartbeat on the main looper and posts a connected state.
 * Each incoming frame is looked up by type in PUSHES. A close or failure goes through drop, which
 * clears state only for the current socket, so a callback from an old socket cannot tear down a
 * newer one. connect, disconnect and drop change socket under the instance lock; send reads it
 * once without the lock.
 */
package shared.cloud.core.socket;

import android.os.Handler;
import android.os.Looper;

import com.calnelor.cloudgame.application.CloudGameApplication;
import com.calnelor.cloudgame.socket.request.SocketTokenRequest;
import com.calnelor.cloudgame.socket.response.SocketChargerStatusModel;
import com.calnelor.cloudgame.socket.response.SocketGameDurationModel;
import com.calnelor.cloudgame.socket.response.SocketGetPoolModel;
import com.calnelor.cloudgame.socket.response.SocketHeartbeatModel;
import com.calnelor.cloudgame.socket.response.SocketMaintainModel;
import com.calnelor.cloudgame.socket.response.SocketPCQueueModel;
import com.calnelor.cloudgame.socket.response.SocketPoolListModel;
import com.calnelor.cloudgame.socket.response.SocketQueueModel;
import com.calnelor.cloudgame.socket.response.SocketRechargerRemindModel;
import com.calnelor.cloudgame.socket.response.SocketRemainTimeModel;
import com.calnelor.cloudgame.socket.response.SocketStartGameModel;
import com.calnelor.cloudgame.socket.response.SocketSwitchGameModel;
import com.calnelor.cloudgame.socket.response.SocketUserStateModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import e4.ApiClient;
import events.SocketStateEvent;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import util.PreferenceUtil;

/**
 * The app's websocket (base URL, path "ws"). Frames both ways are {"type": T, "data": {...}}. On open
 * it sends the login token and then a heartbeat every 30 s; each server push is parsed into its model
 * and posted (sticky) on the EventBus; a frame that cannot be read is skipped. Opening and losing the connection post
 * SocketStateEvent.
 */
public class SocketManager {
    private static final SocketManager INSTANCE = new SocketManager();
    private static final long HEARTBEAT_MS = 30_000;
    /**
     * Maps a frame's type to the model class Gson fills from it; onMessage ignores any type not
     * listed. It is filled once here and only read afterwards.
     */
    private static final Map<String, Class<?>> PUSHES = new HashMap<>();

    static {
        PUSHES.put("heartbeat", SocketHeartbeatModel.class);
        PUSHES.put("pool_list", SocketPoolListModel.class);
        PUSHES.put("pc_queue", SocketPCQueueModel.class);
        PUSHES.put("queue", SocketQueueModel.class);
        PUSHES.put("start_game", SocketStartGameModel.class);
        PUSHES.put("remain_time", SocketRemainTimeModel.class);
        PUSHES.put("charger_status", SocketChargerStatusModel.class);
        PUSHES.put("recharger_remind", SocketRechargerRemindModel.class);
        PUSHES.put("maintain", SocketMaintainModel.class);
        PUSHES.put("user_state", SocketUserStateModel.class);
        PUSHES.put("game_duration", SocketGameDurationModel.class);
        PUSHES.put("switch_game", SocketSwitchGameModel.class);
        PUSHES.put("get_pool", SocketGetPoolModel.class);
    }

    private final Gson gson = new Gson();
    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            // The heartbeat reschedules itself only while send succeeds, so it stops once the
            // socket is gone or refuses the frame.
            if (send("heartbeat", null)) {
                handler.postDelayed(this, HEARTBEAT_MS);
            }
        }
    };
    private Handler handler;
    private WebSocket socket;

    public static SocketManager getInstance() {
        return INSTANCE;
    }

    public synchronized void connect() {
        // Repeated calls do nothing while a socket exists, whether open or still opening;
        // disconnect or drop must clear it first.
        if (socket != null) {
            return;
        }
        handler = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(ApiClient.baseUrl() + "ws").build();
        socket = new OkHttpClient().newWebSocket(request, new Listener());
    }

    public synchronized void disconnect() {
        if (socket != null) {
            handler.removeCallbacks(heartbeat);
            // 1000 is the normal-closure code. socket is cleared here, so drop returns false for
            // any later callback of this socket and no disconnected event is posted.
            socket.close(1000, null);
            socket = null;
        }
    }

    /** Sends one frame; false when there is no connection. */
    public boolean send(String type, Object data) {
        // Read once into a local, so a concurrent drop or disconnect that nulls the field cannot
        // cause a null dereference between the check and the send.
        WebSocket current = socket;
        if (current == null) {
            return false;
        }
        JsonObject frame = new JsonObject();
        frame.addProperty("type", type);
        // Missing data becomes an empty object, so each frame carries both keys, e.g.
        // {"type":"heartbeat","data":{}}.
        frame.add("data", data == null ? new JsonObject() : gson.toJsonTree(data));
        return current.send(frame.toString());
    }

    /** Tells the server whose socket this is: the saved login token (also again after a login). */
    public boolean sendToken() {
        SocketTokenRequest token = new SocketTokenRequest();
        // A missing token is sent as "" rather than skipped, as happens after logout clears
        // user_token.
        token.token = PreferenceUtil.getString(CloudGameApplication.getContext(), "user_token", "");
        token.osType = 1;
        return send("token", token);
    }

    /**
     * Returns true only for the current socket and then nulls it, so each connection posts at most
     * one disconnected event and none after disconnect.
     */
    private synchronized boolean drop(WebSocket webSocket) {
        if (socket != webSocket) {
            return false;
        }
        handler.removeCallbacks(heartbeat);
        socket = null;
        return true;
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            sendToken();
            // The first heartbeat goes 30 s after opening; after that the heartbeat schedules
            // itself.
            handler.postDelayed(heartbeat, HEARTBEAT_MS);
            EventBus.getDefault().post(new SocketStateEvent(true));
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                JsonObject frame = gson.fromJson(text, JsonObject.class);
                // A frame with no "type" or an unknown type gives null and is dropped. Non-JSON
                // text or a non-string type throws and is caught below.
                Class<?> model = frame.has("type") ? PUSHES.get(frame.get("type").getAsString()) : null;
                if (model != null) {
                    // The whole frame goes to Gson, so model fields bind to its top-level keys
                    // such as data. A sticky post keeps the latest event of each class for
                    // subscribers that register later.
                    EventBus.getDefault().postSticky(gson.fromJson(frame, model));
                }
            } catch (RuntimeException e) {
                // A frame that cannot be read is skipped; the socket stays open.
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answers the server's close with the same code and reason, then handles it as a loss
            // at once; onFailure ignores the nulls.
            webSocket.close(code, reason);
            onFailure(webSocket, null, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            if (drop(webSocket)) {
                EventBus.getDefault().post(new SocketStateEvent(false));
            }
        }
    }
}
