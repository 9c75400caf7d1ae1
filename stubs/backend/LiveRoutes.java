// Stand-in for the cloud-gaming backend (HTTP API): live rooms — rooms, seats, mic list, control requests, follows.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import im.zego.zegoexpress.ZegoExpressEngine;

import static backend.Reply.obj;

/**
 * Live area. A room (made by a test through Live.addRoom) has six seats, seat 0 the host's. The
 * server keeps each user's current room (the last one whose detail the user loaded), so exit,
 * leave-mic and the application list need no room id. Changes reach the room's members as Zego
 * server broadcasts {"type", "data"}: 100 chat line, 101 seats changed, 102 control granted
 * ({uid, connect_seq}), 103 control application.
 */
public class LiveRoutes implements Routes {
    public static class Seat {
        /** 1 open, 2 occupied, 3 locked */
        public volatile int status = 1;
        public volatile long uid;
        public volatile boolean control;
    }

    public static class Apply {
        public int id;
        public long uid;
        /** epoch seconds */
        public long deadline;
        public volatile boolean open = true;
    }

    public static class Room {
        public int id;
        public long hostId;
        public String name = "";
        public String welcome = "";
        public String gameName = "";
        public int gameId;
        /** 1, 2, 4 queueing; 3 playing; 5 closed */
        public volatile int status = 3;
        public volatile int playMode = 1;
        public volatile boolean canSpeak = true;
        /** queueing: Steam on, official free accounts on, connect tips */
        public volatile boolean onSteam;
        public volatile boolean actFree;
        public volatile String connTips = "";
        /** The running game's connect info (GamePlayConfigBean JSON), handed to a user given control. */
        public volatile String connectInfo = "{}";
        public final Seat[] seats = new Seat[6];
        public final List<Apply> applies = new CopyOnWriteArrayList<>();
        /** epoch ms the room was opened (the summary's duration) */
        public final long opened = System.currentTimeMillis();
    }

    public static class Live {
        public final Map<Integer, Room> rooms = new ConcurrentHashMap<>();
        /** user id -> id of the user's current room */
        public final Map<Long, Integer> where = new ConcurrentHashMap<>();
        /** "userId:hostId" */
        public final Set<String> follows = ConcurrentHashMap.newKeySet();
        /** chat lines sent, in order */
        public final List<String> chats = new CopyOnWriteArrayList<>();
        private final AtomicInteger nextApply = new AtomicInteger(1);

        public Room addRoom(int id, State.User host, String name, String gameName) {
            Room room = new Room();
            room.id = id;
            room.hostId = host.id;
            room.name = name;
            room.gameName = gameName;
            for (int i = 0; i < room.seats.length; i++) {
                room.seats[i] = new Seat();
            }
            room.seats[0].status = 2;
            room.seats[0].uid = host.id;
            rooms.put(id, room);
            return room;
        }

        /** The user's current room, or null. */
        public Room room(long userId) {
            Integer id = where.get(userId);
            return id == null ? null : rooms.get(id);
        }

        public Seat seatOf(Room room, long uid) {
            for (Seat seat : room.seats) {
                if (seat.uid == uid) {
                    return seat;
                }
            }
            return null;
        }

        /** A room message to every member of the room. */
        public void notify(Room room, int type, Object data) {
            ZegoExpressEngine.sendServerBroadcast(String.valueOf(room.id), Reply.GSON.toJson(obj("type", type, "data", data)));
        }

        /** The host grants an open application: its user gets control (message 102). */
        public boolean give(int applyId) {
            for (Room room : rooms.values()) {
                for (Apply apply : room.applies) {
                    Seat seat = seatOf(room, apply.uid);
                    if (apply.id == applyId && apply.open && seat != null) {
                        apply.open = false;
                        seat.control = true;
                        notify(room, 102, obj("uid", apply.uid, "connect_seq", "{\"data\":" + room.connectInfo + "}"));
                        return true;
                    }
                }
            }
            return false;
        }

        private void freeSeat(Room room, long uid) {
            Seat seat = room == null ? null : seatOf(room, uid);
            if (seat != null && seat != room.seats[0]) {
                seat.uid = 0;
                seat.status = 1;
                seat.control = false;
                notify(room, 101, null);
            }
        }
    }

    public static Live live(State state) {
        return state.area(Live.class, Live::new);
    }

    private static List<Object> mics(State state, Room room, long self) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < room.seats.length; i++) {
            Seat s = room.seats[i];
            State.User u = s.uid > 0 ? state.users.get(s.uid) : null;
            list.add(obj("status", s.status, "uid", s.uid, "isSelf", s.uid > 0 && s.uid == self,
                    "grant_control_priv", s.control, "position", i,
                    "audio_stream_id", u == null ? "" : "audio_" + room.id + "_" + u.id,
                    "head_img_url", u == null ? "" : u.avatarURL, "nickname", u == null ? "" : u.nickName,
                    "control_p_num", s.control ? i : 0));
        }
        return list;
    }

    private static Map<String, Object> applyJson(Apply a) {
        return obj("apply_id", a.id, "apply_expire_deadline", a.deadline, "uid", a.uid, "isApply", a.open);
    }

    private interface UserHandler {
        okhttp3.mockwebserver.MockResponse handle(Req req, State.User user);
    }

    private static BackendServer.Handler loggedIn(UserHandler handler) {
        return req -> req.user() == null ? Reply.notLoggedIn() : handler.handle(req, req.user());
    }

    @Override
    public void register(BackendServer server) {
        State state = server.state();
        Live live = live(state);

        server.on("GET", "live/zego/token", loggedIn((req, user) -> Reply.ok(obj("zego_token",
                UUID.randomUUID().toString(), "zego_user_id", String.valueOf(user.id), "nickname", user.nickName))));

        server.on("GET", "live/room/detail", loggedIn((req, user) -> {
            Room room = live.rooms.get(req.intParam("room_id", 0));
            if (room == null) {
                return Reply.fail(404, "房间不存在");
            }
            live.where.put(user.id, room.id);
            State.User host = state.users.get(room.hostId);
            Seat seat = live.seatOf(room, user.id);
            Apply apply = null;
            List<Object> applies = new ArrayList<>();
            for (Apply a : room.applies) {
                if (a.open) {
                    applies.add(applyJson(a));
                    apply = a.uid == user.id ? a : apply;
                }
            }
            long viewers = live.where.values().stream().filter(id -> id == room.id).count();
            return Reply.ok(obj("room_id", room.id, "room_name", room.name, "welcome_text", room.welcome,
                    "play_mode", room.playMode, "game_id", room.gameId, "game_name", room.gameName,
                    "isCanSpeak", room.canSpeak, "canNotSpeakHint", room.canSpeak ? "" : "房主已关闭语音",
                    "hot_score", viewers, "mic_sets", mics(state, room, user.id),
                    "host_name", host == null ? "" : host.nickName, "host_id", room.hostId, "status", room.status,
                    "all_mix_stream_id", "mix_" + room.id, "host_video_stream_id", "video_" + room.id,
                    "on_steam", room.onSteam, "act_free", room.actFree, "conn_tips", room.connTips,
                    "visitor", obj("is_followed_host", live.follows.contains(user.id + ":" + room.hostId),
                            "control_apply_id", apply == null ? 0 : apply.id,
                            "apply_expire_deadline", apply == null ? 0 : apply.deadline,
                            "connect_seq", seat != null && seat.control ? "{\"data\":" + room.connectInfo + "}" : ""),
                    "host", obj("apply_control_list", applies)));
        }));

        server.on("GET", "live/mic/list", loggedIn((req, user) -> {
            Room room = live.rooms.get(req.intParam("room_id", 0));
            return room == null ? Reply.fail(404, "房间不存在") : Reply.ok(obj("mic_sets", mics(state, room, user.id)));
        }));

        server.on("POST", "live/chat", loggedIn((req, user) -> {
            live.chats.add(req.param("text"));
            return Reply.ok(obj("filterd_text", req.param("text")));
        }));

        server.on("POST", "live/follow", loggedIn((req, user) -> {
            live.follows.add(user.id + ":" + req.param("host_id"));
            return Reply.ok();
        }));

        server.on("POST", "live/unfollow", loggedIn((req, user) -> {
            live.follows.remove(user.id + ":" + req.param("host_id"));
            return Reply.ok();
        }));

        server.on("GET", "live/user/info", loggedIn((req, user) -> Reply.ok(obj("real_name_auth", user.certified))));

        server.on("POST", "live/mic/apply", loggedIn((req, user) -> {
            Room room = live.rooms.get(req.intParam("roomId", 0));
            if (room == null) {
                return Reply.fail(404, "房间不存在");
            }
            int pos = req.intParam("pos", 0);
            for (int i = pos > 0 ? pos : 1; i < room.seats.length && live.seatOf(room, user.id) == null; i++) {
                Seat seat = room.seats[i];
                if (seat.status == 1 && seat.uid == 0) {
                    seat.uid = user.id;
                    seat.status = 2;
                    live.notify(room, 101, null);
                    return Reply.ok();
                }
                if (pos > 0) {
                    break;
                }
            }
            return Reply.fail(1, "麦位已满，请稍后再试~");
        }));

        server.on("POST", "live/mic/leave", loggedIn((req, user) -> {
            live.freeSeat(live.room(user.id), user.id);
            return Reply.ok();
        }));

        server.on("POST", "live/room/exit", loggedIn((req, user) -> {
            live.freeSeat(live.room(user.id), user.id);
            live.where.remove(user.id);
            return Reply.ok(true);
        }));

        server.on("POST", "live/control/apply", loggedIn((req, user) -> {
            Room room = live.rooms.get(req.intParam("roomId", 0));
            if (room == null || live.seatOf(room, user.id) == null) {
                return Reply.fail(1, "请先上麦");
            }
            Apply apply = new Apply();
            apply.id = live.nextApply.getAndIncrement();
            apply.uid = user.id;
            apply.deadline = System.currentTimeMillis() / 1000 + 60;
            room.applies.add(apply);
            live.notify(room, 100, obj("type", 7, "name", user.nickName, "content", "申请控制权", "apply_id", apply.id));
            live.notify(room, 103, applyJson(apply));
            return Reply.ok(obj("apply_id", apply.id, "apply_expire_deadline", apply.deadline));
        }));

        server.on("POST", "live/control/give", loggedIn((req, user) ->
                live.give(req.intParam("apply_id", 0)) ? Reply.ok(true) : Reply.fail(1, "申请已失效")));

        server.on("POST", "live/control/give-up", loggedIn((req, user) -> {
            Room room = live.rooms.get(req.intParam("roomId", 0));
            Seat seat = room == null ? null : live.seatOf(room, user.id);
            if (seat != null) {
                seat.control = false;
                live.notify(room, 101, null);
            }
            return Reply.ok();
        }));

        server.on("POST", "live/control/take-back", loggedIn((req, user) -> {
            Room room = live.rooms.get(req.intParam("roomId", 0));
            Seat seat = room == null ? null : live.seatOf(room, Long.parseLong(req.param("uid")));
            if (seat != null) {
                seat.control = false;
                live.notify(room, 101, null);
            }
            return Reply.ok(true);
        }));

        server.on("GET", "live/control/applies", loggedIn((req, user) -> {
            Room room = live.room(user.id);
            List<Object> list = new ArrayList<>();
            for (Apply a : room == null ? new ArrayList<Apply>() : room.applies) {
                if (a.open) {
                    list.add(applyJson(a));
                }
            }
            return Reply.ok(list);
        }));
    }
}
