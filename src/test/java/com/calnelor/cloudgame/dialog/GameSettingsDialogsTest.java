/*
 * Drives the in-game settings dialogs of GamePlayActivity under Robolectric against the
 * BackendRule server, and checks that each choice reaches the player, the surface view,
 * preferences or the backend state. Every test first calls start, which launches the activity with
 * a fixed GamePlayConfigBean. It then clicks a toolbar entry, takes the newest dialog through
 * latest, and acts on that dialog's views. idle advances the main looper's clock for delayed work
 * such as timeouts. RouteEvents posted on the default EventBus are collected in routes, and
 * tearDown destroys the activity and clears the bus so that no subscriber or sticky event outlives
 * a test.
 */
package com.calnelor.cloudgame.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.calnelor.cloudgame.bean.GamePlayConfigBean;
import com.calnelor.cloudgame.gameplay.GamePlayActivity;
import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.socket.response.SocketStartGameResponse;
import com.calnelor.yokaplayer.StatisticsSource;
import com.calnelor.yokaplayer.YokaCapturePlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;
import backend.GameRoutes;
import backend.State;
import events.RouteEvent;
import surface.OperationMode;
import util.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class GameSettingsDialogsTest {
    /**
     * Supplies the backend whose state the tests seed and inspect; its await waits for a condition
     * and reports whether it held.
     */
    @Rule
    public BackendRule backend = new BackendRule();
    /**
     * Set by start and read by tearDown, so every test must call start before it ends.
     */
    private ActivityController<GamePlayActivity> controller;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Routes from RouteEvents received by on, in arrival order; the hang-up refusal test expects
     * exactly one.
     */
    private final List<String> routes = new ArrayList<>();

    @Before
    public void setUp() {
        // Registration is what lets on receive the RouteEvents posted while a test runs.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // The default EventBus is process-wide, so unregistering and dropping sticky events keeps
        // this instance and its events from reaching later tests.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Subscribe
    public void on(RouteEvent e) {
        routes.add(e.getRoute());
    }

    private GamePlayActivity start() throws InterruptedException {
        GamePlayConfigBean config = new GamePlayConfigBean();
        SocketStartGameResponse.SocketStartGameIp ip = new SocketStartGameResponse.SocketStartGameIp();
        ip.ip = "127.0.0.1";
        ip.port = 9000;
        config.setGameIpInfo(ip);
        config.setConnectCode("c1");
        config.setAreaName("华东一区");
        config.setmId("m7");
        config.setLanIp("10.0.0.7");
        config.setGameInfo("原神");
        config.setGameAccount("acc1");
        config.setConnectTime("10:00");
        // The bean travels as the game_play_config extra, the same key GameDetailActivityTest
        // reads from the intent that starts GamePlayActivity.
        Intent intent = new Intent(app, GamePlayActivity.class).putExtra("game_play_config", config);
        controller = Robolectric.buildActivity(GamePlayActivity.class, intent).setup();
        // Each test gets the activity only once hangUpState is non-null; await's result is ignored
        // here, so a timeout does not fail start itself.
        backend.await(() -> controller.get().hangUpState != null);
        return controller.get();
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every task that falls due in
     * that span, so delayed dismissals and the 45-second refresh timeout are reached without real
     * waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Robolectric's record of the most recently shown dialog; after a click that opens a prompt,
     * this is the prompt rather than the settings dialog beneath it.
     */
    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * A RecyclerView only has view holders after a layout pass, so the list is measured at exactly
     * 600 px wide and up to 2000 px tall and laid out first. A position that was not laid out
     * yields a null holder, and the click then throws.
     */
    private static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * The list must be non-empty, or get throws.
     */
    private static String lastUrl(GamePlayActivity a) {
        List<String> urls = a.player.getStartedUrls();
        return urls.get(urls.size() - 1);
    }

    /** Picks a refresh rate in the picture dialog and confirms the reconnect prompt. */
    private static void pickRate(Dialog picture, int row) {
        // The rate list opens in a PopupWindow rather than a dialog, so its RecyclerView is found
        // through the application shadow's latest popup.
        picture.findViewById(R.id.ll_resolution_refresh).performClick();
        clickRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerView), row);
        // Each rate choice first brings a prompt whose text mentions a brief reconnect, and
        // tv_sure accepts it.
        assertTrue(text(latest(), R.id.tv_content).contains("短暂重连"));
        latest().findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void pictureSettings_qualityScaleConnectionAndAdjustReachPlayer() throws Exception {
        GamePlayActivity a = start();
        a.findViewById(R.id.layout_picture).performClick();
        Dialog picture = latest();
        // High quality is expected to send a VideoProp of 5.0, 1920, 1080 and 60, read as the last
        // entry the player was sent.
        picture.findViewById(R.id.id_high_quality).performClick();
        assertEquals(new YokaCapturePlayer.VideoProp(5.0f, 1920, 1080, 60), last(a.player.getSentVideoProps()));
        picture.findViewById(R.id.tv_stretch).performClick();
        assertEquals(ImageView.ScaleType.FIT_XY, a.surfaceView.getScaleType());
        // The second low-delay option stores connect type 4 under LAST_CONNECT_TYPE. After a 500
        // ms idle, the last stream URL uses port 9008 rather than the configured 9000.
        picture.findViewById(R.id.id_low_delay2).performClick();
        idle(500);
        assertEquals(4, PreferenceUtil.getInt(app, "LAST_CONNECT_TYPE", 1));
        assertTrue(lastUrl(a).startsWith("bbra://127.0.0.1:9008?"));
        // Adjust closes the picture dialog and puts the surface into ADJUST mode.
        picture.findViewById(R.id.tv_adjust_pict).performClick();
        assertFalse(picture.isShowing());
        assertEquals(OperationMode.ADJUST, a.surfaceView.getOperationMode());
    }

    @Test
    public void refreshRate_30IsLocal_90AsksThenWaitsForTheServer() throws Exception {
        GamePlayActivity a = start();
        a.findViewById(R.id.layout_picture).performClick();
        Dialog picture = latest();
        // Row 0 is 30 fps and needs only the reconnect prompt: the label and the next VideoProp
        // change without any wait on the server.
        pickRate(picture, 0);
        assertEquals("30帧", text(picture, R.id.tv_resolution_refresh));
        assertEquals(30, last(a.player.getSentVideoProps()).fps());

        // Row 2 is 90 fps. A second prompt naming the rate follows, and going through tv_to_switch
        // and then tv_sure shows a LoadingDialog while the server is asked.
        pickRate(picture, 2);
        assertTrue(text(latest(), R.id.tv_content).contains("90帧"));
        latest().findViewById(R.id.tv_to_switch).performClick();
        latest().findViewById(R.id.tv_sure).performClick();
        Dialog loading = latest();
        assertTrue(loading instanceof LoadingDialog);
        // The server keeps the requested rate per connect code, here c1 from start.
        assertTrue(backend.await(() -> Integer.valueOf(90).equals(GameRoutes.game(backend.state()).refreshRates.get("c1"))));
        // Once the server has accepted the rate, the loading dialog is gone within 2 seconds of
        // looper time, the label reads 90 fps, and the stream URL ends with fps=90.
        idle(2_000);
        assertFalse(loading.isShowing());
        assertEquals("90帧", text(picture, R.id.tv_resolution_refresh));
        assertTrue(lastUrl(a).endsWith("&fps=90"));
    }

    @Test
    public void refreshRate_refusedOrUnansweredFails() throws Exception {
        GamePlayActivity a = start();
        // With refuseRefresh set, the server turns the request down: the loading dialog closes and
        // the label stays at the earlier 60 fps.
        GameRoutes.game(backend.state()).refuseRefresh = true;
        a.findViewById(R.id.layout_picture).performClick();
        Dialog picture = latest();
        pickRate(picture, 2);
        latest().findViewById(R.id.tv_to_switch).performClick();
        latest().findViewById(R.id.tv_sure).performClick();
        Dialog loading = latest();
        assertTrue(backend.await(() -> !loading.isShowing()));
        assertEquals("60帧", text(picture, R.id.tv_resolution_refresh));

        // With the server stopped, the request gets no answer. The waiting dialog is still up
        // after 44 seconds and gone after 45, and the label again stays at 60 fps.
        backend.server.stop();
        pickRate(picture, 3);
        latest().findViewById(R.id.tv_to_switch).performClick();
        latest().findViewById(R.id.tv_sure).performClick();
        Dialog waiting = latest();
        idle(44_000);
        assertTrue(waiting.isShowing());
        idle(1_000);
        assertFalse(waiting.isShowing());
        assertEquals("60帧", text(picture, R.id.tv_resolution_refresh));
    }

    @Test
    public void auxiliarySettings_reachTheScreen() throws Exception {
        GamePlayActivity a = start();
        // A bare View added to keyboardRoot lets the hide switch's effect on game keys be read
        // from that view's visibility.
        View gameKey = new View(a);
        a.keyboardRoot.addView(gameKey);
        a.findViewById(R.id.layout_key_handle).performClick();
        // Auxiliary settings are reached from a popup menu on the key-handle entry.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_auxiliary_settings).performClick();
        Dialog aux = latest();
        android.widget.Switch hideKeys = aux.findViewById(R.id.switch_hide_game_keyboard);
        assertFalse(hideKeys.isChecked());
        hideKeys.performClick();
        assertEquals(View.GONE, gameKey.getVisibility());

        SeekBar sensitivity = aux.findViewById(R.id.id_seekbar);
        // The test calls onStopTrackingTouch itself because setProgress does not simulate a touch;
        // progress 40 is expected to give a mouse sensitivity of 2.0.
        sensitivity.setProgress(40);
        shadowOf(sensitivity).getOnSeekBarChangeListener().onStopTrackingTouch(sensitivity);
        assertEquals(2.0f, a.surfaceView.getMouseSensitivity(), 0f);
        // The text-keyboard switch hides fl_keyboard, and tv_sa_mode1 stores 1 under
        // somatosensory_assistance.
        aux.findViewById(R.id.switch_text_keyboard).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.fl_keyboard).getVisibility());
        aux.findViewById(R.id.tv_sa_mode1).performClick();
        assertEquals(1, PreferenceUtil.getInt(app, "somatosensory_assistance", 0));

        // Turning on handle vibration reveals the level selector. Its third child stores level 2
        // and makes the device vibrate for 500 ms.
        aux.findViewById(R.id.switch_handle_vibrator).performClick();
        ViewGroup level = aux.findViewById(R.id.digital_adjustment_view);
        assertEquals(View.VISIBLE, level.getVisibility());
        level.getChildAt(2).performClick();
        assertEquals(2, PreferenceUtil.getInt(app, "simulate_handle_vibrator", 0));
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        android.widget.Switch voice = aux.findViewById(R.id.switch_voice);
        // Without RECORD_AUDIO the voice switch stays off and the activity requests the permission
        // with code 145. After the grant, the result callback and a 500 ms idle, the switch is on
        // and the stream URL carries mic=1.
        voice.performClick();
        assertFalse(voice.isChecked());
        assertEquals(145, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        a.onRequestPermissionsResult(145, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        idle(500);
        assertTrue(voice.isChecked());
        assertTrue(lastUrl(a).contains("&mic=1"));

        // Reopening through the same menu builds a new dialog whose hide switch is already
        // checked, so that setting outlives the dialog.
        aux.dismiss();
        a.findViewById(R.id.layout_key_handle).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_auxiliary_settings).performClick();
        assertTrue(((android.widget.Switch) latest().findViewById(R.id.switch_hide_game_keyboard)).isChecked());
    }

    @Test
    public void systemMonitor_showsTheSessionAndUpdatesFromStreamStats() throws Exception {
        // The monitor shows the user id read from preferences, so it is stored before the activity
        // starts.
        PreferenceUtil.putString(app, "user_id", "u42");
        GamePlayActivity a = start();
        a.findViewById(R.id.layout_sys).performClick();
        Dialog monitor = latest();
        assertEquals("华东一区", text(monitor, R.id.tv_area));
        assertEquals("m7", text(monitor, R.id.tv_device_id));
        assertEquals("10.0.0.7", text(monitor, R.id.tv_device_ip));
        assertEquals("u42", text(monitor, R.id.tv_user_id));
        assertEquals("原神", text(monitor, R.id.tv_game_name));
        assertEquals("acc1", text(monitor, R.id.tv_account));

        // Latency 30 shows as 30ms and the jitter average 4 shows as 4, in children 1 and 2 of
        // ll_stream_info's second row. The zero idle runs work already posted to the main looper.
        a.onLatencyUpdate(30);
        idle(0);
        // Two reports in the same second.
        JSONObject report = new JSONObject("{\"ReportType\":\"CliPeriodReport\",\"ReportData\":{\"JitterAvg\":4}}");
        a.onStatisticsMsg(new StatisticsSource(), report);
        a.onStatisticsMsg(new StatisticsSource(), report);
        ViewGroup current = (ViewGroup) ((ViewGroup) monitor.findViewById(R.id.ll_stream_info)).getChildAt(1);
        assertEquals("30ms", ((TextView) current.getChildAt(1)).getText().toString());
        assertEquals("4", ((TextView) current.getChildAt(2)).getText().toString());
    }

    @Test
    public void hangUp_setsThePeriodAndShowsIt() throws Exception {
        State state = backend.state();
        State.User user = state.userForPhone("13800000001");
        // 36000 seconds remaining leaves room for the two-hour period chosen below.
        user.remainTime = 36_000;
        PreferenceUtil.putString(app, "user_token", state.newToken(user));
        GamePlayActivity a = start();
        a.findViewById(R.id.ll_hang_up).performClick();
        Dialog hangUp = latest();
        // Row 1 is a two-hour period: the server stores 7200 seconds for this user, and the
        // hang-up entry then reads 挂机中.
        clickRow(hangUp.findViewById(R.id.recyclerView), 1);
        hangUp.findViewById(R.id.tv_confirm).performClick();
        assertTrue(backend.await(() -> !hangUp.isShowing()));
        assertEquals(7200, GameRoutes.game(state).hangUps.get(user.id)[1]);
        assertTrue(backend.await(() -> "挂机中".equals(((TextView) a.findViewById(R.id.tv_hang_up)).getText().toString())));

        a.findViewById(R.id.ll_hang_up).performClick();
        Dialog again = latest();
        assertTrue(backend.await(() -> again.findViewById(R.id.tv_countdown).getVisibility() == View.VISIBLE));
        // The pattern accepts 02:00:00 or 01:59:xx, so a second passing between the request and
        // the check does not fail the test.
        assertTrue(text(again, R.id.tv_countdown).matches("倒计时:0(2:00:00|1:59:\\d\\d)"));
    }

    @Test
    public void hangUp_emptyTimeIsRefused_beyondRemainingTimeOffersRecharge() throws Exception {
        State state = backend.state();
        // No remaining time is set for this user, and the test name expects the one-hour request
        // below to exceed what is left.
        PreferenceUtil.putString(app, "user_token", state.newToken(state.userForPhone("13800000002")));
        GamePlayActivity a = start();
        a.findViewById(R.id.ll_hang_up).performClick();
        Dialog hangUp = latest();
        // Confirming the custom period with the hour field empty brings the toast 请输入有效时间.
        hangUp.findViewById(R.id.tv_customize).performClick();
        hangUp.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入有效时间", ShadowToast.getTextOfLatestToast());

        ((EditText) hangUp.findViewById(R.id.et_hour)).setText("1");
        hangUp.findViewById(R.id.tv_confirm).performClick();
        // Once a new dialog is on top, its sure button reads 优惠充值. Clicking it posts only the /buy
        // route and leaves the hang-up dialog showing.
        assertTrue(backend.await(() -> latest() != hangUp));
        assertEquals("优惠充值", text(latest(), R.id.tv_sure));
        latest().findViewById(R.id.tv_sure).performClick();
        assertEquals(List.of("/buy"), routes);
        assertTrue(hangUp.isShowing());
    }

    /**
     * An empty list makes get throw.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
