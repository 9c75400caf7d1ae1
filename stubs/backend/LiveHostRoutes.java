// Stand-in for the cloud-gaming backend (HTTP API): live rooms, host side and gifts — close, kick, seat locks, free accounts, gifts, reports.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.LiveRoutes.Live;
import backend.LiveRoutes.Room;
import backend.LiveRoutes.Seat;

import static backend.Reply.obj;

/**
 * Host side of the live area (rooms from LiveRoutes; the host acts on its current room). Gifts are
 * the ones a test adds (Host.gifts); a free gift (kind 1) spends its count, a paid one the sender's
 * balance (Host.balances). A gift given is recorded for the room and sent to its members as room
 * message 105 (the gift animation) and as a chat gift line (100, type 8); closing answers the
 * room's summary and sends 104 (room closed).
 */
public class LiveHostRoutes implements Routes {
    public static class Gift {
        public int id;
        public int version = 1;
        public String name = "";
        public String desc = "";
        public String img = "";
        public int price;
        /** 1 = free gift: cnt given freely, up to max, one more each cooling/clt seconds */
        public int kind;
        public volatile int cnt;
        public int max;
        public int cooling;
        public int clt;
    }

    public static class Host {
        public final List<Gift> gifts = new CopyOnWriteArrayList<>();
        public final Map<Long, Long> balances = new ConcurrentHashMap<>();
        /** game id -> free official accounts */
        public final Map<Integer, Integer> freeAccounts = new ConcurrentHashMap<>();
        /** per gift given: {roomId, fromUid, toUid, giftId, cnt} */
        public final List<long[]> given = new CopyOnWriteArrayList<>();
        /** "reporterId:uid" */
        public final List<String> reports = new CopyOnWriteArrayList<>();
    }

    public static Host host(State state) {
        return state.area(Host.class, Host::new);
    }

    private interface HostHandler {
        okhttp3.mockwebserver.MockResponse handle(Req req, State.User user, Room room);
    }

    /** Only the host of its current room. */
    private static BackendServer.Handler asHost(Live live, HostHandler handler) {
        return req -> {
            State.User user = req.user();
            Room room = user == null ? null : live.room(user.id);
            if (user == null) {
                return Reply.notLoggedIn();
            }
            return room == null || room.hostId != user.id ? Reply.fail(403, "不是房主") : handler.handle(req, user, room);
        };
    }

    private static String nick(State state, long uid) {
        State.User user = state.users.get(uid);
        return user == null ? "" : user.nickName;
    }

    @Override
    public void register(BackendServer server) {
        State state = server.state();
        Live live = LiveRoutes.live(state);
        Host host = host(state);

        server.on("POST", "live/room/close", asHost(live, (req, user, room) -> {
            room.status = 5;
            long gifts = 0;
            long stars = 0;
            Set<Long> payers = new HashSet<>();
            for (long[] g : host.given) {
                Gift gift = find(host, (int) g[3]);
                if (g[0] == room.id && gift != null) {
                    gifts += g[4];
                    stars += (long) gift.price * g[4];
                    if (gift.price > 0) {
                        payers.add(g[1]);
                    }
                }
            }
            long viewers = live.where.entrySet().stream().filter(e -> e.getValue() == room.id && e.getKey() != user.id).count();
            long fans = live.follows.stream().filter(f -> f.endsWith(":" + room.hostId)).count();
            live.notify(room, 104, null);
            return Reply.ok(obj("summary", obj("gift_receive", gifts, "star_light_receive", stars, "pay_members", payers.size(),
                    "duration", (System.currentTimeMillis() - room.opened) / 1000, "user_view", viewers, "new_fans", fans)));
        }));

        server.on("POST", "live/mic/take-back", asHost(live, (req, user, room) -> {
            int pos = req.intParam("position", 0);
            if (pos > 0 && pos < room.seats.length) {
                Seat seat = room.seats[pos];
                seat.uid = 0;
                seat.status = 1;
                seat.control = false;
                live.notify(room, 101, null);
            }
            return Reply.ok();
        }));

        server.on("POST", "live/mic/lock", asHost(live, (req, user, room) -> {
            JsonObject body = req.json();
            int pos = body.get("position").getAsInt();
            boolean lock = body.get("state").getAsInt() == 1;
            for (int i = 1; i < room.seats.length; i++) {
                Seat seat = room.seats[i];
                if ((body.get("all").getAsBoolean() || i == pos) && seat.uid == 0) {
                    seat.status = lock ? 3 : 1;
                }
            }
            live.notify(room, 101, null);
            return Reply.ok(true);
        }));

        server.on("GET", "live/steam/free", asHost(live, (req, user, room) ->
                Reply.ok(host.freeAccounts.getOrDefault(req.intParam("game_id", 0), 0))));

        server.on("GET", "live/gift/list", req -> {
            List<Object> rows = new ArrayList<>();
            for (Gift g : host.gifts) {
                rows.add(obj("id", g.id, "version", g.version, "name", g.name, "desc", g.desc, "img_s", g.img,
                        "price", g.price, "kind", g.kind, "kind1", obj("cnt", g.cnt, "max", g.max, "cooling", g.cooling, "clt", g.clt)));
            }
            return Reply.ok(obj("rows", rows));
        });

        server.on("GET", "live/balance", req -> req.user() == null ? Reply.notLoggedIn()
                : Reply.ok(obj("yun", host.balances.getOrDefault(req.user().id, 0L))));

        server.on("POST", "live/gift/give", req -> {
            State.User user = req.user();
            Room room = user == null ? null : live.room(user.id);
            if (room == null) {
                return user == null ? Reply.notLoggedIn() : Reply.fail(404, "房间不存在");
            }
            JsonObject body = req.json();
            Gift gift = find(host, body.get("id").getAsInt());
            int total = 0;
            for (JsonElement to : body.getAsJsonArray("users")) {
                total += to.getAsJsonObject().get("cnt").getAsInt();
            }
            if (gift == null) {
                return Reply.fail(1, "礼物已下架");
            }
            long balance = host.balances.getOrDefault(user.id, 0L);
            if (gift.kind == 1 ? gift.cnt < total : balance < (long) gift.price * total) {
                return Reply.fail(2, gift.kind == 1 ? "免费礼物数量不足" : "余额不足，请充值");
            }
            if (gift.kind == 1) {
                gift.cnt -= total;
            } else {
                host.balances.put(user.id, balance - (long) gift.price * total);
            }
            for (JsonElement to : body.getAsJsonArray("users")) {
                long uid = to.getAsJsonObject().get("uid").getAsLong();
                int cnt = to.getAsJsonObject().get("cnt").getAsInt();
                host.given.add(new long[]{room.id, user.id, uid, gift.id, cnt});
                live.notify(room, 105, obj("giftId", gift.id, "senderId", user.id, "sendKey", user.id + ":" + uid,
                        "amount", cnt, "giftImageUrl", gift.img, "userName", user.nickName, "giftName", gift.name,
                        "giftDesc", nick(state, uid)));
                live.notify(room, 100, obj("type", 8, "name", user.nickName, "content", "送给 " + nick(state, uid),
                        "giftImgUrl", gift.img, "giftString", gift.name + " x" + cnt));
            }
            return Reply.ok();
        });

        server.on("GET", "live/gift/records", req -> {
            List<Object> rows = new ArrayList<>();
            for (long[] g : host.given) {
                Gift gift = find(host, (int) g[3]);
                if (g[0] == req.intParam("room_id", 0)) {
                    rows.add(obj("nickname", nick(state, g[1]), "to_nickname", nick(state, g[2]),
                            "gift_name", gift == null ? "" : gift.name, "cnt", g[4]));
                }
            }
            return Reply.ok(rows);
        });

        server.on("POST", "live/report", req -> {
            if (req.user() == null) {
                return Reply.notLoggedIn();
            }
            host.reports.add(req.user().id + ":" + req.param("uid"));
            return Reply.ok();
        });
    }

    private static Gift find(Host host, int id) {
        for (Gift gift : host.gifts) {
            if (gift.id == id) {
                return gift;
            }
        }
        return null;
    }
}
