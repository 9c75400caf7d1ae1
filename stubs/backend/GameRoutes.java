// Stand-in for the cloud-gaming backend (HTTP API): game screen — announcement tip, hang-up state, play session reports/close/control.
package backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Game area. Tip: the one a test stores in Game.tip (none = no data). Hang-up: hangup/set keeps
 * {type, seconds} per user (more seconds than the user's remainTime: code 70), hangup/state answers the seconds left (auto = none set). Sessions:
 * play-status reports ("code=status") and closed connect codes are recorded in order (a closed one frees its machine); session/monitor records each request and
 * applies action 1001 (refresh rate) to the session, answering {action, data: {res: true}}.
 */
public class GameRoutes implements Routes {
    public static final int NEEDS_RECHARGE = 70;

    public static class Game {
        public volatile Map<String, Object> tip;
        public final Map<Long, long[]> hangUps = new ConcurrentHashMap<>();
        public final List<String> playStatus = new CopyOnWriteArrayList<>();
        public final List<String> closed = new CopyOnWriteArrayList<>();
        public final List<JsonObject> monitorRequests = new CopyOnWriteArrayList<>();
        public final Map<String, Integer> refreshRates = new ConcurrentHashMap<>();
        /** Set by a test: the cloud PC refuses rate switches (res false, rate kept). */
        public volatile boolean refuseRefresh;
    }

    public static Game game(State state) {
        return state.area(Game.class, Game::new);
    }

    @Override
    public void register(BackendServer server) {
        Game game = game(server.state());

        server.on("GET", "game/tip", req -> Reply.ok(game.tip));

        server.on("POST", "hangup/set", req -> {
            State.User user = req.user();
            if (user == null) {
                return Reply.notLoggedIn();
            }
            JsonObject body = req.json();
            if (body.get("seconds").getAsLong() > user.remainTime) {
                return Reply.fail(NEEDS_RECHARGE, "剩余时长不足，请充值后再挂机");
            }
            game.hangUps.put(user.id, new long[]{body.get("type").getAsInt(), body.get("seconds").getAsLong(),
                    System.currentTimeMillis()});
            return Reply.ok();
        });

        server.on("GET", "hangup/state", req -> {
            State.User user = req.user();
            if (user == null) {
                return Reply.notLoggedIn();
            }
            long[] hangUp = game.hangUps.get(user.id);
            if (hangUp == null) {
                return Reply.ok(Reply.obj("type", 0, "remaining_time", 0, "auto", true));
            }
            long left = Math.max(0, hangUp[1] - (System.currentTimeMillis() - hangUp[2]) / 1000);
            return Reply.ok(Reply.obj("type", hangUp[0], "remaining_time", left, "auto", false));
        });

        server.on("POST", "session/play-status", req -> {
            game.playStatus.add(req.param("connectCode") + "=" + req.intParam("status", -1));
            return Reply.ok();
        });

        server.on("POST", "session/close", req -> {
            game.closed.add(req.param("connectCode"));
            PcRoutes.closeSession(server, req.param("connectCode"));
            return Reply.ok();
        });

        server.on("POST", "session/monitor", req -> {
            JsonObject body = req.json();
            game.monitorRequests.add(body);
            int action = body.get("action").getAsInt();
            if (action == 1001 && game.refuseRefresh) {
                return Reply.ok(Reply.obj("action", action, "data", Reply.obj("res", false)));
            }
            if (action == 1001) {
                String session = body.has("session") ? body.get("session").getAsString() : "";
                game.refreshRates.put(session, body.getAsJsonObject("data").get("monitor").getAsInt());
                return Reply.ok(Reply.obj("action", action, "data", Reply.obj("res", true)));
            }
            return Reply.ok(Reply.obj("action", action));
        });
    }
}
