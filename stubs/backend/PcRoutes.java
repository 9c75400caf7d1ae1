// Stand-in for the cloud-gaming backend (websocket side): cloud PC pools, their queues and session starts.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.WebSocket;

/**
 * Frames (client → server): "pool_list" answers the pool list and the queue lengths; "queue" {Token, PoolID, GameID}
 * puts the user in the pool's queue; "close_game" {Token} leaves the queue or frees the user's machine.
 * Whenever a queue changes, waiting users on a free machine get "start_game" {ip {ip, port}, session}, the
 * others "queue" {QueueNumber} (their place, 1 = next), and every socket "pc_queue" {QueueList}.
 * Errors are a frame of the request's type with code != 0 and msg.
 */
public class PcRoutes implements Routes {

    public static class Pool {
        public final String id;
        public final String name;
        public final String ip;
        public final int port;
        public final int num;
        /** user id -> session code of the machine the user plays on */
        public final Map<Long, String> sessions = new LinkedHashMap<>();
        /** waiting user ids, the next to start first */
        public final List<Long> queue = new ArrayList<>();
        /** user id -> the game id of the user's last queue request (0 = none) */
        public final Map<Long, Integer> games = new LinkedHashMap<>();

        Pool(String id, String name, String ip, int port, int num) {
            this.id = id;
            this.name = name;
            this.ip = ip;
            this.port = port;
            this.num = num;
        }
    }

    /** The area's memory: pools by id, in the order added. Guarded by itself. */
    public static class Pcs {
        public final Map<String, Pool> pools = new LinkedHashMap<>();

        public synchronized Pool add(String id, String name, String ip, int port, int machines) {
            Pool pool = new Pool(id, name, ip, port, machines);
            pools.put(id, pool);
            return pool;
        }
    }

    public static Pcs pcs(State state) {
        return state.area(Pcs.class, Pcs::new);
    }

    @Override
    public void register(BackendServer server) {
        server.onSocket("pool_list", (socket, data, s) -> {
            Pcs pcs = pcs(s.state());
            synchronized (pcs) {
                List<Object> list = new ArrayList<>();
                for (Pool pool : pcs.pools.values()) {
                    List<Object> ips = new ArrayList<>();
                    ips.add(Reply.obj("ip", ipNumber(pool.ip)));
                    list.add(Reply.obj("poolid", pool.id, "name", pool.name, "num", pool.num,
                            "inuse", pool.sessions.size(), "iplist", ips));
                }
                socket.send(frame("pool_list", 0, "", Reply.obj("poollist", list)));
                socket.send(queueLengths(pcs));
            }
        });
        server.onSocket("queue", (socket, data, s) -> {
            State.User user = s.state().userByToken(text(data, "Token"));
            Pcs pcs = pcs(s.state());
            synchronized (pcs) {
                Pool pool = pcs.pools.get(text(data, "PoolID"));
                if (user == null || pool == null) {
                    socket.send(user == null ? frame("queue", 401, "未登录", null) : frame("queue", 404, "没有这个区", null));
                    return;
                }
                s.socketUsers.put(socket, user.id);
                pool.games.put(user.id, data.has("GameID") ? data.get("GameID").getAsInt() : 0);
                if (!pool.queue.contains(user.id) && !pool.sessions.containsKey(user.id)) {
                    pool.queue.add(user.id);
                }
                update(s, pcs, pool);
            }
        });
        server.onSocket("close_game", (socket, data, s) -> {
            State.User user = s.state().userByToken(text(data, "Token"));
            if (user != null) {
                close(s, user.id);
            }
        });
    }

    /** The user leaves every queue and frees the machine they played on. */
    public static void close(BackendServer s, long userId) {
        Pcs pcs = pcs(s.state());
        synchronized (pcs) {
            for (Pool pool : pcs.pools.values()) {
                if (pool.queue.remove(Long.valueOf(userId)) | pool.sessions.remove(userId) != null) {
                    update(s, pcs, pool);
                }
            }
        }
    }

    /** The machine that runs the session is freed. */
    public static void closeSession(BackendServer s, String session) {
        Pcs pcs = pcs(s.state());
        synchronized (pcs) {
            for (Pool pool : pcs.pools.values()) {
                if (pool.sessions.values().remove(session)) {
                    update(s, pcs, pool);
                }
            }
        }
    }

    private static void update(BackendServer s, Pcs pcs, Pool pool) {
        while (pool.sessions.size() < pool.num && !pool.queue.isEmpty()) {
            long userId = pool.queue.remove(0);
            String session = UUID.randomUUID().toString().replace("-", "");
            pool.sessions.put(userId, session);
            send(s, userId, frame("start_game", 0, "", Reply.obj(
                    "ip", Reply.obj("ip", pool.ip, "port", pool.port), "session", session)));
        }
        for (int i = 0; i < pool.queue.size(); i++) {
            send(s, pool.queue.get(i), frame("queue", 0, "", Reply.obj("QueueNumber", i + 1, "GameID", 0)));
        }
        s.push(queueLengths(pcs));
    }

    private static String queueLengths(Pcs pcs) {
        List<Object> list = new ArrayList<>();
        for (Pool pool : pcs.pools.values()) {
            list.add(Reply.obj("PoolID", pool.id, "QueueLen", pool.queue.size()));
        }
        return frame("pc_queue", 0, "", Reply.obj("QueueList", list));
    }

    private static void send(BackendServer s, long userId, String frame) {
        for (Map.Entry<WebSocket, Long> e : s.socketUsers.entrySet()) {
            if (e.getValue() == userId) {
                e.getKey().send(frame);
            }
        }
    }

    private static String frame(String type, int code, String msg, Object data) {
        return Reply.GSON.toJson(Reply.obj("type", type, "code", code, "msg", msg, "data", data));
    }

    private static String text(JsonObject data, String key) {
        return data.has(key) ? data.get(key).getAsString() : "";
    }

    /** The IPv4 address as one number, as the pool list carries it. */
    private static long ipNumber(String ip) {
        long n = 0;
        for (String part : ip.split("\\.")) {
            n = n * 256 + Integer.parseInt(part);
        }
        return n;
    }
}
