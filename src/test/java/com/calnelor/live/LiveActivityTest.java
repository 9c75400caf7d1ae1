/*
 * Drives LiveActivity against the fake backend's live routes and an in-process ZegoExpressEngine.
 * setUp creates a host and a certified viewer, logs the viewer in, adds room 7 with game connect
 * info and grants the microphone. enter() launches the activity for a room id and waits until it
 * has joined and loaded the room detail. otherMember() logs a second engine into room 7 to send
 * and hear broadcast chat. Tests check the engine's streams, LiveRoutes state, dialogs, toasts,
 * danmaku and Flutter calls.
 */
package com.calnelor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.calnelor.cloudgame.live.R;
import com.calnelor.cloudgame.login.RealCertActivity;
import com.calnelor.live.bean.ChatBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.util.AppInitializer;
import backend.BackendRule;
import backend.LiveRoutes;
import backend.Reply;
import backend.State;
import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.entity.ZegoBroadcastMessageInfo;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoUser;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import master.flame.danmaku.ui.widget.DanmakuView;
import util.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tearDown can pause, stop and destroy an activity a test left alive.
     */
    private ActivityController<LiveActivity> controller;
    private LiveRoutes.Live live;
    private LiveRoutes.Room room;
    private State.User me;
    /**
     * Broadcast messages the second member receives, in arrival order.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * The second member's engine, set by otherMember() and logged out in tearDown.
     */
    private ZegoExpressEngine other;

    @Before
    public void setUp() {
        State state = backend.state();
        State.User host = state.userForPhone("13800000001");
        me = state.userForPhone("13800000002");
        // Certified so that taking a seat passes the real-name check; seat_withoutRealName clears
        // this flag.
        me.certified = true;
        PreferenceUtil.putString(app, "user_token", state.newToken(me));
        PreferenceUtil.putString(app, "user_id", String.valueOf(me.id));
        live = LiveRoutes.live(state);
        // Room 7 is hosted by the first user, with room name 一起玩 and game 星际; tests compare screen
        // texts against these strings.
        room = live.addRoom(7, host, "一起玩", "星际");
        // Game connection JSON stored on the room; the control test later expects the player to
        // connect to 127.0.0.1.
        room.connectInfo = "{\"gameIpInfo\":{\"ip\":\"127.0.0.1\",\"port\":9000},\"connectCode\":\"c7\"}";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // Only runs the lifecycle teardown for an activity that has not already been destroyed.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // The engine and ChatAdapter's message list, which lives on its companion object, are
        // shared across tests, so both are reset here.
        ZegoExpressEngine.destroyEngine(null);
        if (other != null) other.logoutRoom();
        ChatAdapter.Companion.getMessages().clear();
    }

    private LiveActivity enter(int roomId) throws InterruptedException {
        controller = Robolectric.buildActivity(LiveActivity.class,
                new Intent(app, LiveActivity.class).putExtra("extra_room_id", roomId)).setup();
        LiveActivity a = controller.get();
        // Waits for both the room login and the room-detail response.
        await(() -> a.getRoomStarted() && a.getRoomDetail() != null);
        return a;
    }

    /** backend.await with room for a slow first run. */
    private boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to four backend.await rounds; returns true as soon as one of them sees the condition
        // hold.
        for (int i = 0; i < 4; i++) {
            if (backend.await(condition)) return true;
        }
        return false;
    }

    private static ZegoExpressEngine engine() {
        // Engine returned by getEngine(), whose room, user and streams the tests read as the
        // activity's.
        return ZegoExpressEngine.getEngine();
    }

    /** Another user in room 7; the room messages it hears land in heard. */
    private ZegoExpressEngine otherMember() {
        // A separate member engine with its own handler, so the broadcasts it hears are kept apart
        // from the activity's events.
        other = ZegoExpressEngine.newMemberEngine(new IZegoEventHandler() {
            @Override
            public void onIMRecvBroadcastMessage(String roomID, ArrayList<ZegoBroadcastMessageInfo> list) {
                for (ZegoBroadcastMessageInfo m : list) heard.add(m.message);
            }
        });
        // User 99 joins room 7 with a default room config.
        other.loginRoom("7", new ZegoUser("99", "路人"), new ZegoRoomConfig());
        return other;
    }

    private static String text(LiveActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private void takeSeat(LiveActivity a) throws InterruptedException {
        // Clicking seat 1 asks the server for it; once granted, entry 1 of the mic list is marked
        // as self.
        a.findViewById(R.id.personnel_control_view_1).performClick();
        assertTrue(await(() -> a.getMicList().get(1).isSelf()));
    }

    private String lastChat() {
        List<ChatBean> list = ChatAdapter.Companion.getMessages();
        // Text of the newest entry in the shared chat list.
        return list.get(list.size() - 1).getContent();
    }

    private static List<String> danmaku(LiveActivity a) {
        List<String> texts = new ArrayList<>();
        ((DanmakuView) a.findViewById(R.id.danmaku_view)).getDanmakus().forEach(d -> texts.add(d.text.toString()));
        return texts;
    }

    @Test
    public void watch_loadsRoomLogsInToZegoPlaysMixedStreamAndCountsViewers() throws Exception {
        LiveActivity a = enter(7);
        assertEquals("一起玩", a.getBinding().roomNameText.getText().toString());
        assertEquals("星际", a.getBinding().gameNameText.getText().toString());
        assertEquals("7", engine().getRoomID());
        assertEquals(String.valueOf(me.id), engine().getUser().userID);
        // A viewer off the seats plays only the mixed stream mix_<roomId>.
        assertEquals(List.of("mix_7"), engine().getPlayingStreams());
        otherMember();
        // The second member is the only other user in the room, so the viewer count reads 1.
        assertTrue(await(() -> "1".equals(a.getBinding().peopleCountText.getText().toString())));
    }

    @Test
    public void watch_unknownRoom_showsTheServerMessage() throws Exception {
        LiveActivity a = enter(99);
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // For room 99 the dialog shows the server's error message, and confirming it finishes the
        // screen.
        assertEquals("房间不存在", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        click(dialog, R.id.tv_sure);
        assertTrue(a.isFinishing());
    }

    @Test
    public void sendChat_reachesTheRoomListAndDanmaku_emptyIsNotSent() throws Exception {
        LiveActivity a = enter(7);
        otherMember();
        a.getBinding().chatDialogInput.performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_content)).setText("你好");
        click(input, R.id.tv_send);
        assertTrue(await(() -> "你好".equals(lastChat())));
        // The message reaches the server's chat log and the other member, and it appears in the
        // danmaku prefixed by the sender name and a colon.
        assertEquals(List.of("你好"), live.chats);
        assertTrue(heard.get(0).contains("你好"));
        assertTrue(danmaku(a).get(0).endsWith(":你好"));

        a.getBinding().chatDialogInput.performClick();
        // Sending with the box left empty posts nothing, so the server still holds one chat.
        click(ShadowDialog.getLatestDialog(), R.id.tv_send);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, live.chats.size());
    }

    @Test
    public void receiveChat_fromAnotherMember_showsInListAndDanmaku() throws Exception {
        LiveActivity a = enter(7);
        // A broadcast of type 100 wrapping a chat of type 6 with a name and content; the callback
        // ignores the send result.
        otherMember().sendBroadcastMessage("7", Reply.GSON.toJson(Reply.obj("type", 100,
                "data", Reply.obj("type", 6, "name", "路人", "content", "hi"))), (code, id) -> { });
        assertTrue(await(() -> "hi".equals(lastChat())));
        // Danmaku shows name:content, here 路人:hi.
        assertEquals(List.of("路人:hi"), danmaku(a));
    }

    @Test
    public void mic_onSeat_publishesAndStops() throws Exception {
        LiveActivity a = enter(7);
        takeSeat(a);
        a.getBinding().voiceIcon.performClick();
        // The published stream id is audio_<roomId>_<userId>; a second click stops publishing.
        assertEquals("audio_7_" + me.id, engine().getPublishingStream());
        a.getBinding().voiceIcon.performClick();
        assertNull(engine().getPublishingStream());
    }

    @Test
    public void mic_withoutPermission_showsHintAndAsks_roomWithoutSpeakingToasts() throws Exception {
        // Denying before enter() makes the activity show its microphone permission hint as soon as
        // it opens.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        room.canSpeak = false;
        LiveActivity a = enter(7);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("开启麦克风权限", ((TextView) hint.findViewById(R.id.tv_title)).getText().toString());
        click(hint, R.id.tv_sure);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Feeding a denial back for the request changes the dialog's confirm button to the
        // go-to-settings text.
        a.onRequestPermissionsResult(102, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("去设置", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure)).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Even with permission granted, canSpeak false on the room blocks publishing and shows a
        // toast instead.
        takeSeat(a);
        a.getBinding().voiceIcon.performClick();
        assertEquals("房主已关闭语音", ShadowToast.getTextOfLatestToast());
        assertNull(engine().getPublishingStream());
    }

    @Test
    public void seat_takeAndLeave_switchesToHostVideoAndVoicesAndBack() throws Exception {
        LiveActivity a = enter(7);
        takeSeat(a);
        // On a seat, the viewer switches from the mix stream to the host's video and audio
        // streams.
        assertTrue(engine().getPlayingStreams().containsAll(List.of("video_7", "audio_7_" + room.hostId)));
        assertFalse(engine().getPlayingStreams().contains("mix_7"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_microphone).getVisibility());

        a.findViewById(R.id.personnel_control_view_1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否确认下麦？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        click(dialog, R.id.tv_sure);
        // After the leave is confirmed, the server clears seat 1 and playback returns to mix_7
        // alone.
        assertTrue(await(() -> room.seats[1].uid == 0 && engine().getPlayingStreams().equals(List.of("mix_7"))));
    }

    @Test
    public void seat_withoutRealName_asksForCertification() throws Exception {
        me.certified = false;
        LiveActivity a = enter(7);
        a.findViewById(R.id.personnel_control_view_1).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Confirming the certification prompt opens RealCertActivity, and the seat stays empty.
        click(ShadowDialog.getLatestDialog(), R.id.tv_sure);
        assertEquals(RealCertActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, room.seats[1].uid);
    }

    @Test
    public void control_requestGrantedPlaysTheGame_returnTakesItDown() throws Exception {
        LiveActivity a = enter(7);
        takeSeat(a);
        assertEquals("申请控制权", text(a, R.id.tv_room_control));
        a.findViewById(R.id.tv_room_control).performClick();
        // After applying, the button shows a pending label until the host answers.
        assertTrue(await(() -> text(a, R.id.tv_room_control).startsWith("待房主处理")));

        // The host grants the first pending application through LiveRoutes.
        assertTrue(live.give(room.applies.get(0).id));
        assertTrue(await(() -> a.player != null && !a.player.getStartedUrls().isEmpty()));
        assertEquals(1, a.player.getStartedUrls().size());
        assertTrue(a.player.getStartedUrls().get(0).startsWith("tcp://127.0.0.1:9008?"));
        assertTrue(a.findViewById(R.id.id_root_view) != null);
        assertEquals("交回控制权", text(a, R.id.tv_room_control));

        a.findViewById(R.id.tv_room_control).performClick();
        // id_root_view exists only while the game view is attached, so its removal marks control
        // handed back.
        assertTrue(await(() -> a.findViewById(R.id.id_root_view) == null));
        // Returning control clears the seat's control flag on the server, shows a toast and resets
        // the button label.
        assertFalse(room.seats[1].control);
        assertEquals("控制权已收回", ShadowToast.getTextOfLatestToast());
        assertEquals("申请控制权", text(a, R.id.tv_room_control));
    }

    @Test
    public void follow_andUnfollow_theHost() throws Exception {
        LiveActivity a = enter(7);
        // LiveRoutes records a follow as the string followerId:hostId.
        String key = me.id + ":" + room.hostId;
        a.findViewById(R.id.tv_follow_control).performClick();
        assertTrue(await(() -> "已关注".equals(text(a, R.id.tv_follow_control))));
        assertTrue(live.follows.contains(key));
        a.findViewById(R.id.tv_follow_control).performClick();
        assertTrue(await(() -> "关注".equals(text(a, R.id.tv_follow_control))));
        assertFalse(live.follows.contains(key));
    }

    @Test
    public void share_postsShareEventThatReachesFlutter() throws Exception {
        LiveActivity a = enter(7);
        a.getBinding().gameInfoButton.performClick();
        click(ShadowDialog.getLatestDialog(), R.id.ll_wechat);
        // The share choice goes out as a method call on the Flutter engine's messenger; the last
        // call must be live_share and name both the platform and the game.
        List<BinaryMessenger.SentCall> calls = AppInitializer.INSTANCE.getFlutterEngine().getDartExecutor()
                .getBinaryMessenger().getSentCalls();
        BinaryMessenger.SentCall last = calls.get(calls.size() - 1);
        assertEquals("live_share", last.method);
        assertTrue(last.arguments.toString().contains("wechat") && last.arguments.toString().contains("星际"));
    }

    @Test
    public void fullscreen_landscapeRoomSeatsChatAndDanmaku_backToPortrait_exitLeavesTheRoom() throws Exception {
        LiveActivity a = enter(7);
        a.getBinding().fullscreenButton.performClick();
        // Fullscreen switches to landscape and hides the portrait bottom bar; the landscape views
        // then carry the title, host name, seats and danmaku.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(View.GONE, a.getBinding().llBottom.getVisibility());
        assertEquals("一起玩", text(a, R.id.tv_title_l));
        assertEquals(backend.state().users.get(room.hostId).nickName, text(a, R.id.tv_home_name_l));
        assertEquals(View.VISIBLE, a.findViewById(R.id.danmaku_view).getVisibility());
        View seat = a.findViewById(R.id.personnel_control_view_1_l);
        seat.performClick();
        // The landscape seat 1 shows the viewer's nickname once the server grants the seat.
        assertTrue(await(() -> me.nickName.contentEquals(((TextView) seat.findViewById(R.id.tv_name)).getText())));
        EditText input = a.findViewById(R.id.et_content_l);
        input.setText("横屏");
        // Landscape chat is sent through the IME send action on its own input field.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(await(() -> live.chats.contains("横屏") && danmaku(a).size() == 1));
        assertTrue(danmaku(a).get(0).endsWith(":横屏"));

        // Back in landscape only returns to portrait; the activity stays open until the exit
        // button is used.
        a.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertFalse(a.isFinishing());
        a.getBinding().exitButton.performClick();
        assertTrue(await(a::isFinishing));
        // Exiting removes the viewer from the server's map of where each user is.
        assertFalse(live.where.containsKey(me.id));
    }

    @Test
    public void flutterStartLive_opensTheRoomAsVisitor() throws Exception {
        enter(7);
        List<Object> answers = new ArrayList<>();
        // Acts as Dart calling startLive with room id 7 on the native channel; the app starts
        // LiveActivity for that room and answers the call exactly once.
        AppInitializer.INSTANCE.getFlutterEngine().getDartExecutor().getBinaryMessenger().callFromDart(
                "com.raldavik.game/native", "startLive", 7, new MethodChannel.Result() {
                    public void success(Object r) { answers.add(r); }
                    public void error(String c, String m, Object d) { answers.add(c); }
                    public void notImplemented() { answers.add("none"); }
                });
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7, started.getIntExtra("extra_room_id", 0));
        assertEquals(1, answers.size());
    }
}
