// Stand-in for the Zego Express SDK (live audio/video rooms, not served): the engine. Rooms live in
// this process: every engine logged in to a room ID is a member of it. Logging in and out is
// reported to the user (onRoomStateUpdate) and to the other members (onRoomUserUpdate when their
// config asked for it, onRoomOnlineUserCountUpdate); a broadcast message reaches every other member
// (onIMRecvBroadcastMessage) and the sender hears the send result. All callbacks come on the main
// looper. Published and played streams are only recorded: no audio or video flows. While the sound
// level monitor runs, each period reports the level of every stream played: what its publisher in
// the room captures (setCapturedSoundLevel), 0 when nobody publishes it or the mic is muted; voice
// counts as detected (VAD, when asked for) above 0.
// sendServerBroadcast stands in for the service's server API (the backend's room messages).
// Test hooks: newMemberEngine (another user's engine in the same process), getRoomUsers,
// getRoomID, getUser, getPublishingStream, getPlayingStreams, getPlayVolume, isMicrophoneMuted,
// setCapturedSoundLevel (what this user's microphone picks up, 0..100).
package im.zego.zegoexpress;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoIMSendBroadcastMessageCallback;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoAudioConfig;
import im.zego.zegoexpress.entity.ZegoBroadcastMessageInfo;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoSoundLevelConfig;
import im.zego.zegoexpress.entity.ZegoSoundLevelInfo;
import im.zego.zegoexpress.entity.ZegoUser;

public class ZegoExpressEngine {
    /** Send result when the sender is not logged in to the room. */
    public static final int ERROR_NOT_IN_ROOM = 1002001;

    private static ZegoExpressEngine engine;
    private static final Map<String, List<ZegoExpressEngine>> rooms = new HashMap<>();
    private static long nextMessageID = 1;

    private IZegoEventHandler eventHandler;
    private String roomID;
    private ZegoUser user;
    private boolean userStatusNotify;
    private boolean microphoneMuted;
    private String publishingStream;
    private final Map<String, Integer> playVolumes = new LinkedHashMap<>();
    private float capturedSoundLevel;
    private final Handler soundLevelMonitor = new Handler(Looper.getMainLooper());

    private ZegoExpressEngine(IZegoEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /** The app's engine; a second call returns the one already made. */
    public static ZegoExpressEngine createEngine(ZegoEngineProfile profile, IZegoEventHandler eventHandler) {
        if (engine == null) {
            engine = new ZegoExpressEngine(eventHandler);
        }
        return engine;
    }

    public static ZegoExpressEngine getEngine() {
        return engine;
    }

    public static void destroyEngine(IZegoDestroyCompletionCallback callback) {
        if (engine != null) {
            engine.soundLevelMonitor.removeCallbacksAndMessages(null);
            engine.leaveRoom();
            engine = null;
        }
        if (callback != null) {
            post(callback::onDestroyCompletion);
        }
    }

    /** Test hook: the engine of another user in the same process, apart from the app's engine. */
    public static ZegoExpressEngine newMemberEngine(IZegoEventHandler eventHandler) {
        return new ZegoExpressEngine(eventHandler);
    }

    /** Test hook: the users logged in to the room, in joining order. */
    public static List<ZegoUser> getRoomUsers(String roomID) {
        List<ZegoUser> users = new ArrayList<>();
        for (ZegoExpressEngine member : rooms.getOrDefault(roomID, Collections.emptyList())) {
            users.add(member.user);
        }
        return users;
    }

    public void setEventHandler(IZegoEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void enableCamera(boolean enable) {
    }

    public void muteMicrophone(boolean mute) {
        microphoneMuted = mute;
    }

    public void setAudioConfig(ZegoAudioConfig config) {
    }

    public void enableAudioMixing(boolean enable) {
    }

    public void enableANS(boolean enable) {
    }

    public void startSoundLevelMonitor(ZegoSoundLevelConfig config) {
        soundLevelMonitor.removeCallbacksAndMessages(null);
        soundLevelMonitor.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportSoundLevels(config.enableVAD);
                soundLevelMonitor.postDelayed(this, config.millisecond);
            }
        }, config.millisecond);
    }

    /** Test hook: the level this user's microphone picks up, 0..100. */
    public void setCapturedSoundLevel(float level) {
        capturedSoundLevel = level;
    }

    private void reportSoundLevels(boolean vad) {
        HashMap<String, ZegoSoundLevelInfo> infos = new HashMap<>();
        for (String streamID : playVolumes.keySet()) {
            ZegoSoundLevelInfo info = new ZegoSoundLevelInfo();
            for (ZegoExpressEngine member : rooms.getOrDefault(roomID, Collections.emptyList())) {
                if (streamID.equals(member.publishingStream) && !member.microphoneMuted) {
                    info.soundLevel = member.capturedSoundLevel;
                }
            }
            info.vad = vad && info.soundLevel > 0 ? 1 : 0;
            infos.put(streamID, info);
        }
        if (eventHandler != null && !infos.isEmpty()) {
            eventHandler.onRemoteSoundLevelInfoUpdate(infos);
        }
    }

    /** Joins the room; a user already in a room leaves it first. */
    public void loginRoom(String roomID, ZegoUser user, ZegoRoomConfig config) {
        leaveRoom();
        List<ZegoExpressEngine> members = rooms.computeIfAbsent(roomID, id -> new ArrayList<>());
        ArrayList<ZegoUser> others = new ArrayList<>();
        for (ZegoExpressEngine member : members) {
            others.add(member.user);
        }
        this.roomID = roomID;
        this.user = user;
        this.userStatusNotify = config.isUserStatusNotify;
        members.add(this);
        deliver(this, h -> h.onRoomStateUpdate(roomID, ZegoRoomState.CONNECTING, 0, new JSONObject()));
        deliver(this, h -> h.onRoomStateUpdate(roomID, ZegoRoomState.CONNECTED, 0, new JSONObject()));
        if (userStatusNotify && !others.isEmpty()) {
            deliver(this, h -> h.onRoomUserUpdate(roomID, ZegoUpdateType.ADD, others));
        }
        tellOthers(ZegoUpdateType.ADD);
    }

    public void logoutRoom() {
        String left = roomID;
        if (leaveRoom()) {
            deliver(this, h -> h.onRoomStateUpdate(left, ZegoRoomState.DISCONNECTED, 0, new JSONObject()));
        }
    }

    /** Leaves the current room, if any, stopping this user's streams. */
    private boolean leaveRoom() {
        if (roomID == null) {
            return false;
        }
        tellOthers(ZegoUpdateType.DELETE);
        List<ZegoExpressEngine> members = rooms.get(roomID);
        members.remove(this);
        if (members.isEmpty()) {
            rooms.remove(roomID);
        } else {
            int count = members.size();
            String id = roomID;
            for (ZegoExpressEngine member : members) {
                deliver(member, h -> h.onRoomOnlineUserCountUpdate(id, count));
            }
        }
        publishingStream = null;
        playVolumes.clear();
        roomID = null;
        user = null;
        return true;
    }

    /** Tells the other members of this user's room that it joined (ADD) or is leaving (DELETE). */
    private void tellOthers(ZegoUpdateType type) {
        List<ZegoExpressEngine> members = rooms.get(roomID);
        String id = roomID;
        ArrayList<ZegoUser> changed = new ArrayList<>(Collections.singletonList(user));
        int count = members.size();
        for (ZegoExpressEngine member : members) {
            if (member != this && member.userStatusNotify) {
                deliver(member, h -> h.onRoomUserUpdate(id, type, changed));
            }
            if (type == ZegoUpdateType.ADD) {
                deliver(member, h -> h.onRoomOnlineUserCountUpdate(id, count));
            }
        }
    }

    public void sendBroadcastMessage(String roomID, String message, IZegoIMSendBroadcastMessageCallback callback) {
        if (this.roomID == null || !this.roomID.equals(roomID)) {
            post(() -> callback.onIMSendBroadcastMessageResult(ERROR_NOT_IN_ROOM, 0));
            return;
        }
        long messageID = nextMessageID++;
        ZegoBroadcastMessageInfo info = new ZegoBroadcastMessageInfo();
        info.message = message;
        info.messageID = messageID;
        info.sendTime = System.currentTimeMillis();
        info.fromUser = user;
        for (ZegoExpressEngine member : rooms.get(roomID)) {
            if (member != this) {
                ArrayList<ZegoBroadcastMessageInfo> list = new ArrayList<>(Collections.singletonList(info));
                deliver(member, h -> h.onIMRecvBroadcastMessage(roomID, list));
            }
        }
        post(() -> callback.onIMSendBroadcastMessageResult(0, messageID));
    }

    /**
     * Stands in for the service's server-side broadcast (what an app's backend sends to a room):
     * every member of the room hears it, from user "server".
     */
    public static void sendServerBroadcast(String roomID, String message) {
        post(() -> {
            ZegoBroadcastMessageInfo info = new ZegoBroadcastMessageInfo();
            info.message = message;
            info.messageID = nextMessageID++;
            info.sendTime = System.currentTimeMillis();
            info.fromUser = new ZegoUser("server", "server");
            for (ZegoExpressEngine member : rooms.getOrDefault(roomID, Collections.emptyList())) {
                ArrayList<ZegoBroadcastMessageInfo> list = new ArrayList<>(Collections.singletonList(info));
                deliver(member, h -> h.onIMRecvBroadcastMessage(roomID, list));
            }
        });
    }

    public void startPublishingStream(String streamID) {
        publishingStream = streamID;
    }

    public void stopPublishingStream() {
        publishingStream = null;
    }

    public void startPlayingStream(String streamID) {
        playVolumes.putIfAbsent(streamID, 100);
    }

    public void startPlayingStream(String streamID, ZegoCanvas canvas) {
        startPlayingStream(streamID);
    }

    public void stopPlayingStream(String streamID) {
        playVolumes.remove(streamID);
    }

    /** Volume 0..100 of a played stream. */
    public void setPlayVolume(String streamID, int volume) {
        if (playVolumes.containsKey(streamID)) {
            playVolumes.put(streamID, volume);
        }
    }

    public String getRoomID() {
        return roomID;
    }

    public ZegoUser getUser() {
        return user;
    }

    public String getPublishingStream() {
        return publishingStream;
    }

    public List<String> getPlayingStreams() {
        return new ArrayList<>(playVolumes.keySet());
    }

    /** Volume of a played stream, or -1 when it is not played. */
    public int getPlayVolume(String streamID) {
        return playVolumes.getOrDefault(streamID, -1);
    }

    public boolean isMicrophoneMuted() {
        return microphoneMuted;
    }

    private interface Event {
        void to(IZegoEventHandler handler);
    }

    /** Posts an event to the member's handler as set when it is delivered. */
    private static void deliver(ZegoExpressEngine member, Event event) {
        post(() -> {
            if (member.eventHandler != null) {
                event.to(member.eventHandler);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
