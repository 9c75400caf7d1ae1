// Stand-in for the cloud-gaming backend (HTTP API): the game catalogue (types, games, topics, board, search).
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The games, types, topics and board announcements the server was given. GET game/types, game/list
 * (classifyId, -1 = all), game/topic (specialId), game/search (keyword: name contains it), game/detail
 * (gameId; 404 when unknown), game/home ({boards, games}: the games hottest first).
 */
public class GameListRoutes implements Routes {

    public static class Catalogue {
        public final List<Map<String, Object>> types = new CopyOnWriteArrayList<>();
        public final List<Map<String, Object>> games = new CopyOnWriteArrayList<>();
        public final Map<Integer, List<Integer>> topics = new ConcurrentHashMap<>();
        public final List<Map<String, Object>> boards = new CopyOnWriteArrayList<>();

        public void type(int classifyId, String name) {
            types.add(Reply.obj("classifyId", classifyId, "name", name));
        }

        public Map<String, Object> game(int id, String name, String description, int playNumber, int classifyId) {
            Map<String, Object> game = Reply.obj("gameID", id, "iconUrl", "", "gameName", name,
                    "gameDescription", description, "playNumber", playNumber, "classifyId", classifyId);
            games.add(game);
            return game;
        }

        public void topic(int specialId, Integer... gameIds) {
            topics.put(specialId, new ArrayList<>(List.of(gameIds)));
        }

        public void board(String text, String url) {
            boards.add(Reply.obj("boardText", text, "url", url));
        }

        private List<Map<String, Object>> where(java.util.function.Predicate<Map<String, Object>> keep) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> game : games) {
                if (keep.test(game)) {
                    list.add(game);
                }
            }
            return list;
        }
    }

    public static Catalogue catalogue(State state) {
        return state.area(Catalogue.class, Catalogue::new);
    }

    @Override
    public void register(BackendServer server) {
        Catalogue c = catalogue(server.state());
        server.on("GET", "game/types", req -> Reply.ok(c.types));
        server.on("GET", "game/list", req -> {
            int type = req.intParam("classifyId", -1);
            return Reply.ok(c.where(g -> type == -1 || g.get("classifyId").equals(type)));
        });
        server.on("GET", "game/topic", req -> {
            List<Integer> ids = c.topics.getOrDefault(req.intParam("specialId", 0), new ArrayList<>());
            return Reply.ok(c.where(g -> ids.contains((Integer) g.get("gameID"))));
        });
        server.on("GET", "game/search", req ->
                Reply.ok(c.where(g -> ((String) g.get("gameName")).contains(req.param("keyword")))));
        server.on("GET", "game/detail", req -> {
            List<Map<String, Object>> found = c.where(g -> g.get("gameID").equals(req.intParam("gameId", 0)));
            return found.isEmpty() ? Reply.fail(404, "游戏不存在") : Reply.ok(found.get(0));
        });
        server.on("GET", "game/home", req -> {
            List<Map<String, Object>> hot = c.where(g -> true);
            hot.sort((a, b) -> (Integer) b.get("playNumber") - (Integer) a.get("playNumber"));
            return Reply.ok(Reply.obj("boards", c.boards, "games", hot));
        });
    }
}
