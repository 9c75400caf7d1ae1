// Stand-in for the cloud-gaming backend (HTTP API): the key-layout library.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;

/**
 * Key layouts saved by the users, kept in memory: paged lists (type 0 all, 1 mine, 2 collected),
 * search by name, like, collect, rename, delete, use count; a layout's JSON is served back as
 * saved (the app draws thumbnails from it). A game's default gamepad layout is the newest gamepad
 * layout saved for that game.
 */
public class ControllerRoutes implements Routes {

    public static class Layout {
        public int id;
        public String name;
        public int controllerType;
        public long ownerId;
        public String author;
        public int gameId;
        public JsonElement layout;
        public int thumbUpNum;
        public int usedNum;
        /** 0 official (官方推荐), 1 uploaded by a user */
        public int type = 1;
        /** 1 under review (审核中) */
        public int verifyStatus;
    }

    public static class Data {
        public final Map<Integer, Layout> layouts = new ConcurrentSkipListMap<>();
        public final Map<Long, Set<Integer>> collected = new ConcurrentHashMap<>();
        public final Map<Long, Set<Integer>> liked = new ConcurrentHashMap<>();
        /** game id -> bound layout id */
        public final Map<String, Integer> bindings = new ConcurrentHashMap<>();
        public final AtomicInteger nextId = new AtomicInteger(1);

        Set<Integer> of(Map<Long, Set<Integer>> map, State.User user) {
            return map.computeIfAbsent(user == null ? 0L : user.id, k -> ConcurrentHashMap.newKeySet());
        }
    }

    public static Data data(State state) {
        return state.area(Data.class, Data::new);
    }

    @Override
    public void register(BackendServer server) {
        Data d = data(server.state());
        server.on("GET", "controller/list", req -> page(d, req, ""));
        server.on("GET", "controller/search", req -> page(d, req, req.param("key")));
        server.on("POST", "controller/save", req -> {
            State.User user = req.user();
            if (user == null) {
                return Reply.notLoggedIn();
            }
            Layout l = d.layouts.get(req.intParam("id", 0));
            if (l == null) {
                l = new Layout();
                l.id = d.nextId.getAndIncrement();
                l.ownerId = user.id;
                l.author = user.nickName;
            } else if (l.ownerId != user.id) {
                return Reply.fail(403, "不是你的按键");
            }
            l.name = req.param("name");
            l.controllerType = req.intParam("controllerType", 0);
            l.gameId = req.intParam("gameId", 0);
            l.layout = JsonParser.parseString(req.param("layout"));
            d.layouts.put(l.id, l);
            return Reply.ok(bean(d, l, user));
        });
        server.on("GET", "controller/layout", req -> {
            Layout l = d.layouts.get(req.intParam("id", 0));
            return l == null ? Reply.fail(404, "按键不存在") : Reply.ok(l.layout);
        });
        server.on("GET", "controller/handle/default", req -> {
            Layout found = null;
            for (Layout l : d.layouts.values()) {
                if (l.controllerType == 1 && l.gameId == req.intParam("gameId", 0)) {
                    found = l;
                }
            }
            return found == null ? Reply.fail(404, "没有默认手柄") : Reply.ok(found.layout);
        });
        server.on("GET", "controller/bind", req -> {
            Integer id = d.bindings.get(req.param("gameId"));
            Layout l = id == null ? null : d.layouts.get(id);
            return Reply.ok(Reply.obj("keyboardId", l == null ? 0 : l.id,
                    "keyboardType", l == null ? 0 : l.controllerType, "is_bind_keyboard", l != null));
        });
        server.on("POST", "controller/use", req -> {
            Layout l = d.layouts.get(req.intParam("id", 0));
            if (l == null) {
                return Reply.fail(404, "按键不存在");
            }
            l.usedNum++;
            return Reply.ok();
        });
        server.on("POST", "controller/collect", req -> mine(d, req, false, (l, user) -> {
            if (Boolean.parseBoolean(req.param("isColl"))) {
                d.of(d.collected, user).add(l.id);
            } else {
                d.of(d.collected, user).remove(l.id);
            }
        }));
        server.on("POST", "controller/like", req -> mine(d, req, false, (l, user) -> {
            if (d.of(d.liked, user).add(l.id)) {
                l.thumbUpNum++;
            }
        }));
        server.on("POST", "controller/rename", req -> mine(d, req, true, (l, user) -> l.name = req.param("name")));
        server.on("POST", "controller/delete", req -> mine(d, req, true, (l, user) -> {
            d.layouts.remove(l.id);
            for (Set<Integer> set : d.collected.values()) {
                set.remove(l.id);
            }
        }));
    }

    interface Change {
        void apply(Layout layout, State.User user);
    }

    /** Applies change to the layout named by "id" (or "fileId"); ownOnly refuses other users' layouts. */
    private static MockResponse mine(Data d, Req req, boolean ownOnly, Change change) {
        State.User user = req.user();
        if (user == null) {
            return Reply.notLoggedIn();
        }
        Layout l = d.layouts.get(req.intParam(req.param("id").isEmpty() ? "fileId" : "id", 0));
        if (l == null) {
            return Reply.fail(404, "按键不存在");
        }
        if (ownOnly && l.ownerId != user.id) {
            return Reply.fail(403, "不是你的按键");
        }
        change.apply(l, user);
        return Reply.ok();
    }

    private static MockResponse page(Data d, Req req, String key) {
        State.User user = req.user();
        int type = req.intParam("type", 0);
        if (type != 0 && user == null) {
            return Reply.notLoggedIn();
        }
        List<Object> all = new ArrayList<>();
        for (Layout l : d.layouts.values()) {
            boolean inList = type == 0 || (type == 1 && l.ownerId == user.id)
                    || (type == 2 && d.of(d.collected, user).contains(l.id));
            if (inList && l.name.contains(key)) {
                all.add(bean(d, l, user));
            }
        }
        int size = Math.max(1, req.intParam("pageSize", 10));
        int from = Math.min(all.size(), (Math.max(1, req.intParam("pageNo", 1)) - 1) * size);
        return Reply.ok(Reply.obj("list", all.subList(from, Math.min(all.size(), from + size))));
    }

    private static Map<String, Object> bean(Data d, Layout l, State.User user) {
        return Reply.obj("controllerID", l.id, "controllerName", l.name, "controllerType", l.controllerType,
                "file_uid", l.ownerId, "author", l.author, "thumbUpNum", l.thumbUpNum, "usedNum", l.usedNum,
                "type", l.type, "verifyStatus", l.verifyStatus,
                "isCollection", d.of(d.collected, user).contains(l.id), "isLike", d.of(d.liked, user).contains(l.id));
    }
}
