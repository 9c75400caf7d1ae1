/*
 * Drives GamePlayActivity under Robolectric against the fake backend from BackendRule, checking
 * how a session starts, restarts and closes the stream and how touch, hardware and clipboard input
 * reach the player. Each test builds a launch intent with intent or withLayout and starts the
 * activity through start, which waits until hangUpState is set. The main looper is then stepped
 * with idle to run timers. The test registers itself on the default EventBus so the on methods
 * record posted play-state, route and pay-type events into events, which last(Class) searches.
 * tearDown destroys any live activity, unsubscribes and drops sticky events so none leak into the
 * next test.
 */
package com.calnelor.cloudgame.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.calnelor.cloudgame.bean.GamePlayConfigBean;
import com.calnelor.cloudgame.http.model.HandleModel;
import com.calnelor.cloudgame.http.model.KeyBoardModel;
import com.calnelor.cloudgame.socket.response.SocketRechargerRemindModel;
import com.calnelor.cloudgame.socket.response.SocketStartGameResponse;
import com.calnelor.yokaplayer.PlayerStatus;
import com.calnelor.yokaplayer.PlayerUserInfo;
import com.calnelor.yokaplayer.YokaCapturePlayer;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;
import backend.ControllerRoutes;
import backend.GameRoutes;
import backend.Reply;
import backend.State;
import events.ArchiveEvent;
import events.CancelSwitchPayTypeEvent;
import events.GameStopEvent;
import events.PlayStateChangeEvent;
import events.ProjectionScreenEvent;
import events.RouteEvent;
import util.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp")
public class GamePlayActivityTest {
    /**
     * A fresh fake backend for each test, because JUnit makes a new instance per test method; its
     * state() holds the game routes and controller layout data that the assertions read.
     */
    @Rule
    public BackendRule backend = new BackendRule();
    /**
     * Filled by the on subscribers in posting order, so events.get(0) is the first event the
     * activity posted after registration.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Set by start and replaced on each relaunch; tests that relaunch destroy the earlier activity
     * themselves.
     */
    private ActivityController<GamePlayActivity> controller;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Skips the lifecycle teardown when the test has already destroyed the activity itself.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        EventBus.getDefault().unregister(this);
        // Sticky remind models posted in the low-remaining-time test would otherwise be replayed
        // to whichever subscriber registers next, in a later test.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Subscribe
    public void on(PlayStateChangeEvent e) {
        events.add(e);
    }

    @Subscribe
    public void on(RouteEvent e) {
        events.add(e);
    }

    @Subscribe
    public void on(CancelSwitchPayTypeEvent e) {
        events.add(e);
    }

    public static Intent intent(String transmitMode, int togetherPlayMode) {
        GamePlayConfigBean config = new GamePlayConfigBean();
        SocketStartGameResponse.SocketStartGameIp ip = new SocketStartGameResponse.SocketStartGameIp();
        ip.ip = "127.0.0.1";
        ip.port = 9000;
        config.setGameIpInfo(ip);
        config.setTransmitMode(transmitMode);
        config.setConnectCode("c1");
        config.setPlayMode(1);
        config.setTogetherPlayMode(togetherPlayMode);
        return new Intent(RuntimeEnvironment.getApplication(), GamePlayActivity.class)
                .putExtra("game_play_config", config);
    }

    /**
     * setup() runs create through resume. Waiting until hangUpState is non-null gives startup work
     * finished after setup returns time to complete; if it never appears, the wait gives up and
     * the activity is returned anyway.
     */
    private GamePlayActivity start(Intent intent) throws InterruptedException {
        controller = Robolectric.buildActivity(GamePlayActivity.class, intent).setup();
        await(() -> controller.get().hangUpState != null);
        return controller.get();
    }

    /** Like backend.await, with room for a slow machine. */
    private boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 4; i++) {
            if (backend.await(condition)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Advances the main looper clock by ms, running every posted or delayed task that falls due,
     * so countdowns run without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String message(Dialog dialog) {
        return shadowOf((AlertDialog) dialog).getMessage().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void enterGame_startsStreamShowsStatusGuideAndTipOnce() throws Exception {
        // The tip is configured before launch so that the startup request returns it.
        GameRoutes.game(backend.state()).tip = Reply.obj("id", 7, "title", "公告", "content", "今晚维护", "count_down", 3);
        GamePlayActivity a = start(intent("tcp", 0));
        await(() -> a.tipDialog != null);

        // The expected URL uses port 9008 rather than the 9000 set in the intent, and carries an
        // empty token along with the connect parameters.
        assertTrue(a.player.getStartedUrls().get(0).startsWith("tcp://127.0.0.1:9008?c=h264&token=&pm=1&mic=0&visible=1&cursor=0"));
        // Only statusCode is compared, read through Gson; events.get(0) must be the START change,
        // so no other recorded event may come first.
        assertEquals(PlayerStatus.START.statusCode, new Gson().toJsonTree(events.get(0)).getAsJsonObject().get("statusCode").getAsInt());
        assertTrue(a.tipDialog.dialog.isShowing());
        View mask = a.findViewById(R.id.id_mask);
        assertEquals(View.VISIBLE, mask.getVisibility());
        // Clicking through all six guide steps in order is what hides the mask.
        for (int id : new int[]{R.id.id_use_guide_1, R.id.id_use_guide_2, R.id.id_use_guide_3, R.id.id_use_guide_4, R.id.id_use_guide_5, R.id.id_use_guide_6}) {
            a.findViewById(id).performClick();
        }
        assertEquals(View.GONE, mask.getVisibility());

        controller.pause().stop().destroy();
        // A second launch after finishing the guide must skip the mask, so the guide's completion
        // outlives the first activity; the mouse dialog is expected instead.
        GamePlayActivity again = start(intent("tcp", 0));
        assertEquals(View.GONE, again.findViewById(R.id.id_mask).getVisibility());
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.dialog_mouse_title) != null));
    }

    @Test
    public void failureStatuses_restartTheStream_overTcpAfterIceFailure() throws Exception {
        GamePlayActivity a = start(intent("webrtc", 0));
        String first = a.player.getStartedUrls().get(0);
        assertTrue(first.startsWith("ws://127.0.0.1:9005?"));

        // NETWORK_ERROR restarts within one second with the unchanged ws URL, while ICE_FAILURE
        // makes the restart switch to the tcp URL on port 9008.
        a.onStatusChanged(PlayerStatus.NETWORK_ERROR, new PlayerUserInfo("network"));
        idle(1000);
        assertEquals(first, last(a.player.getStartedUrls()));

        a.onStatusChanged(PlayerStatus.ICE_FAILURE, new PlayerUserInfo("ice"));
        idle(1000);
        assertTrue(last(a.player.getStartedUrls()).startsWith("tcp://127.0.0.1:9008?"));
    }

    @Test
    public void backKey_opensQuitDialog_confirmClosesSessionOnServer() throws Exception {
        GamePlayActivity a = start(intent("tcp", 0));
        // A full press is sent, and the looper is idled so anything the activity posts for the key
        // runs before the dialog is read.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.confirm_quit_pc), message(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming must report connect code c1 as closed to the backend and finish the activity.
        assertTrue(await(() -> GameRoutes.game(backend.state()).closed.contains("c1")));
        assertTrue(a.isFinishing());
    }

    @Test
    public void touchLayouts_keysMouseButtonsAndSticksReachThePlayer() throws Exception {
        ControllerRoutes.Data library = ControllerRoutes.data(backend.state());
        // Layout 1 is a keyboard layout (type 0) with a text key W on scan code 26 and two mouse
        // entries, 10000 with command L and 10002 with command U; layout 2 is a gamepad layout
        // (type 1) with key A on 4096 and one left stick.
        library.layouts.put(1, layout(1, 0, "{textList:[{text:'W',scanCodeArray:[26],x:10,y:10,width:60,height:60}],"
                + "mouseList:[{scanCode:10000,command:'L',x:100,y:10,width:60,height:60},{scanCode:10002,command:'U',x:200,y:10,width:60,height:60}]}"));
        library.layouts.put(2, layout(2, 1, "{handleListBean:{keyList:[{text:'A',scanCodeArray:[4096],propertyArray:['a'],"
                + "x:10,y:10,width:60,height:60}],rockerList:[{propertyArray:['rocker_l'],x:100,y:100,width:120,height:120}]}}"));

        GamePlayActivity a = start(withLayout(1, 0));
        // The mouse view's presence is used as the sign that the overlay has been built from the
        // fetched layout.
        assertTrue(await(() -> tagged(a, KeyBoardModel.KeyBoardMouseBean.class) != null));
        touch(tagged(a, KeyBoardModel.KeyBoardTextBean.class), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        touch(tagged(a, KeyBoardModel.KeyBoardMouseBean.class), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        List<YokaCapturePlayer.KeyInput> keys = a.player.getSentKeys();
        // Only the last two keys are compared, because other input may already have been sent; the
        // text key sends its scan code 26, pressed and then released.
        assertEquals(List.of(new YokaCapturePlayer.KeyInput(26, true), new YokaCapturePlayer.KeyInput(26, false)),
                keys.subList(keys.size() - 2, keys.size()));
        assertEquals(List.of(new YokaCapturePlayer.MouseButtonInput(true, (byte) 1), new YokaCapturePlayer.MouseButtonInput(false, (byte) 1)),
                a.player.getSentMouseButtons());
        // The wheel-up entry is taken to be the view added right after the first mouse view,
        // following the order of mouseList; its tap is expected to send one scroll of 0x01.
        View wheelUp = a.keyboardRoot.getChildAt(a.keyboardRoot.indexOfChild(tagged(a, KeyBoardModel.KeyBoardMouseBean.class)) + 1);
        touch(wheelUp, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(List.of((char) 0x01), a.player.getSentMouseScrolls());

        controller.pause().stop().destroy();
        GamePlayActivity b = start(withLayout(2, 1));
        assertTrue(await(() -> tagged(b, HandleModel.RockerBean.class) != null));
        // Only ACTION_DOWN is sent, so A stays held; 4096 is 0x1000, the flag expected in the
        // latest controller input.
        touch(tagged(b, HandleModel.KeyBean.class), MotionEvent.ACTION_DOWN);
        List<YokaCapturePlayer.ControllerInput> pads = b.player.getSentControllerInputs();
        assertEquals(0x1000, pads.get(pads.size() - 1).buttonFlags());
        View stick = tagged(b, HandleModel.RockerBean.class);
        // Touching the stick at its right edge and half its height deflects it fully right,
        // expected as leftStickX 32766, while the still-held A keeps 0x1000 in the flags.
        stick.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stick.getWidth(), stick.getHeight() / 2f, 0));
        pads = b.player.getSentControllerInputs();
        assertEquals(32766, pads.get(pads.size() - 1).leftStickX());
        assertEquals(0x1000, pads.get(pads.size() - 1).buttonFlags());
    }

    /**
     * Wraps a JSON literal as a stored layout; JsonParser.parseString is lenient, so it accepts
     * the unquoted keys and single-quoted strings used in these tests.
     */
    private static ControllerRoutes.Layout layout(int id, int type, String json) {
        ControllerRoutes.Layout layout = new ControllerRoutes.Layout();
        layout.id = id;
        layout.name = "layout " + id;
        layout.controllerType = type;
        layout.layout = JsonParser.parseString(json);
        return layout;
    }

    /**
     * Reuses the tcp intent and sets the layout id and type on its config; putting the config back
     * ensures the intent carries the changed values.
     */
    private static Intent withLayout(int id, int type) {
        Intent intent = intent("tcp", 0);
        GamePlayConfigBean config = (GamePlayConfigBean) intent.getSerializableExtra("game_play_config");
        config.setKeyboard(id);
        config.setKeyboardType(type);
        return intent.putExtra("game_play_config", config);
    }

    /**
     * Returns the first direct child of keyboardRoot whose tag is an instance of beanType, or null
     * when none matches; the awaits treat null as "overlay not built yet".
     */
    private static View tagged(GamePlayActivity a, Class<?> beanType) {
        for (int i = 0; i < a.keyboardRoot.getChildCount(); i++) {
            if (beanType.isInstance(a.keyboardRoot.getChildAt(i).getTag())) {
                return a.keyboardRoot.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Dispatches each action in turn at (1,1), each with a freshly obtained MotionEvent.
     */
    private static void touch(View view, int... actions) {
        for (int action : actions) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        }
    }

    @Test
    public void hardwareKeyboardMouseAndGamepad_reachThePlayer() throws Exception {
        GamePlayActivity a = start(intent("tcp", 0));
        // Registers the device with the InputManager so the activity can look up the device id
        // carried by the synthetic events.
        InputDevice device = ShadowInputDevice.makeInputDeviceNamed("usb keyboard");
        shadowOf(a.getSystemService(InputManager.class)).addInputDevice(device);
        // Counts the keys sent before this point so only the new ones are compared; KEYCODE_A is
        // expected to reach the player as scan code 4.
        int n = a.player.getSentKeys().size();
        a.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, 0, device.getId(), 0, 0, InputDevice.SOURCE_KEYBOARD));
        a.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, 0, 0, device.getId(), 0, 0, InputDevice.SOURCE_KEYBOARD));
        assertEquals(List.of(new YokaCapturePlayer.KeyInput(4, true), new YokaCapturePlayer.KeyInput(4, false)),
                a.player.getSentKeys().subList(n, n + 2));

        a.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, device.getId(), 0, 0, InputDevice.SOURCE_GAMEPAD));
        List<YokaCapturePlayer.ControllerInput> pads = a.player.getSentControllerInputs();
        assertEquals(0x1000, pads.get(pads.size() - 1).buttonFlags());

        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].setAxisValue(MotionEvent.AXIS_VSCROLL, -1);
        // A scroll of -1 on AXIS_VSCROLL is expected to arrive as char 0xffff, which is -1 held in
        // 16 bits.
        MotionEvent wheel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 1, props, coords, 0, 0, 1, 1, device.getId(), 0, InputDevice.SOURCE_MOUSE, 0);
        assertTrue(a.onGenericMotionEvent(wheel));
        assertEquals(List.of((char) 0xffff), a.player.getSentMouseScrolls());
    }

    @Test
    public void idleTimeout_countsDown360sAndCloses_inputResetsIt() throws Exception {
        GamePlayActivity a = start(intent("tcp", 0));
        // The first 50 s pass with no input, and onToggle then counts as input. Had the idle timer
        // kept running from launch, the warning that shows 61 s after the input would already be
        // up at the 80 s mark checked next.
        idle(50_000);
        a.onToggle(true, 4);
        idle(30_000);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.id_confirm) != null);

        idle(31_000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The warning's confirm text carries the 360 s countdown; at 359 s the activity is still
        // open, and at 360 s it finishes and reports c1 closed.
        assertEquals(a.getString(R.string.stop_game, 360), text(dialog, R.id.id_confirm));
        idle(359_000);
        assertFalse(a.isFinishing());
        idle(1_000);
        assertTrue(a.isFinishing());
        assertTrue(await(() -> GameRoutes.game(backend.state()).closed.contains("c1")));
    }

    @Test
    public void lowRemainingTime_toastRechargeDialogOrPayTypeSwitch() throws Exception {
        // Stores t9, the tid that every remind() model carries.
        PreferenceUtil.putString(app, "t_id", "t9");
        GamePlayActivity a = start(intent("tcp", 0));

        // 150 s with configId 3 only shows a toast; the expected argument 2 is 150 s counted in
        // whole minutes.
        EventBus.getDefault().postSticky(remind(150, 3, false, 1));
        assertEquals(a.getString(R.string.remain_time_tip, 2), ShadowToast.getTextOfLatestToast());

        // With configId 1 the reminder becomes a dialog whose positive button posts a RouteEvent
        // to /buy.
        EventBus.getDefault().postSticky(remind(300, 1, false, 1));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/buy", last(RouteEvent.class).getRoute());

        // canSwitch with payType 3 offers a switch to the charge card; declining posts a
        // CancelSwitchPayTypeEvent with isCancel true.
        EventBus.getDefault().postSticky(remind(300, 1, true, 3));
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.remain_time_switch_paytype, a.getString(R.string.charge_card)), message(dialog));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(last(CancelSwitchPayTypeEvent.class).isCancel());

        // Zero remaining time finishes the activity at once, without any idling.
        EventBus.getDefault().postSticky(remind(0, 1, false, 1));
        assertTrue(a.isFinishing());
    }

    /**
     * Builds a reminder as the socket would deliver it, with every field held in mData.
     */
    private static SocketRechargerRemindModel remind(long seconds, int configId, boolean canSwitch, int payType) {
        SocketRechargerRemindModel model = new SocketRechargerRemindModel();
        model.mData = new SocketRechargerRemindModel.RemindData();
        model.mData.tid = "t9";
        model.mData.remainTime = seconds;
        model.mData.configId = configId;
        model.mData.canSwitch = canSwitch;
        model.mData.payType = payType;
        return model;
    }

    @Test
    public void hangUpEndTip_kickedSteamAndArchiveResults() throws Exception {
        State state = backend.state();
        // Logs a user in and gives them a hang-up entry before launch, so the startup request
        // reports hang-up mode.
        State.User user = state.userForPhone("13800000000");
        PreferenceUtil.putString(app, "user_token", state.newToken(user));
        GameRoutes.game(state).hangUps.put(user.id, new long[]{1, 30, System.currentTimeMillis()});
        GamePlayActivity a = start(intent("tcp", 0));
        assertEquals(a.getString(R.string.on_hang_up), ((TextView) a.findViewById(R.id.tv_hang_up)).getText().toString());
        // After 30 s the end-of-hang-up tip dialog is expected.
        idle(30_000);
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.tv_content).contains("挂机时间段已到"));

        // ArchiveEvent(true) toasts the download-success text. The player is held before
        // GameStopEvent so its status can still be read after the activity stops it and shows the
        // switch-client dialog.
        EventBus.getDefault().post(new ArchiveEvent(true));
        assertEquals("下载存档成功!", ShadowToast.getTextOfLatestToast());
        YokaCapturePlayer player = a.player;
        EventBus.getDefault().post(new GameStopEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlayerStatus.STOPPED, player.getStatus());
        assertEquals(a.getString(R.string.game_switch_client), message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void clipboard_remoteCopyReachesPhone_phoneCopyReachesRemoteWithoutEcho() throws Exception {
        GamePlayActivity a = start(intent("tcp", 0));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

        // Remote-side copies land on the phone clipboard with a toast. The later phone-side copy
        // is forwarded, and the sent list holding only the phone text shows that the remote copy
        // was not sent back.
        a.onClipCopyText("remote text");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("remote text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(a.getString(R.string.copy_reminder), ShadowToast.getTextOfLatestToast());

        clipboard.setPrimaryClip(ClipData.newPlainText(null, "phone text"));
        assertEquals(List.of("phone text"), a.player.getSentClipboardTexts());
    }

    @Test
    public void togetherPlay_keepAliveEvery5Minutes_castingRestartsWithoutPicture() throws Exception {
        // With togetherPlayMode 1, one status report is sent at launch and another after 300 s of
        // looper time.
        GamePlayActivity a = start(intent("tcp", 1));
        List<String> reports = GameRoutes.game(backend.state()).playStatus;
        assertTrue(await(() -> reports.size() == 1));
        idle(300_000);
        assertTrue(await(() -> reports.size() == 2));

        // Casting restarts the stream with visible=0 and cursor=1.
        EventBus.getDefault().post(new ProjectionScreenEvent(true));
        idle(500);
        assertTrue(last(a.player.getStartedUrls()).contains("&visible=0&cursor=1"));

        // Destroying the activity reports c1=0, while the second report is expected as c1=1, the
        // keep-alive form.
        controller.pause().stop().destroy();
        assertTrue(await(() -> reports.contains("c1=0")));
        assertEquals("c1=1", reports.get(1));
    }

    /**
     * Scans all recorded events and keeps the latest of the given type, or null if none was
     * posted.
     */
    private <T> T last(Class<T> type) {
        T found = null;
        for (Object e : events) {
            found = type.isInstance(e) ? type.cast(e) : found;
        }
        return found;
    }

    /**
     * Returns the last element; throws on an empty list.
     */
    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
