/*
 * Drives the in-game floating menu of GamePlayActivity under Robolectric and checks that taps on
 * the ball and its entries reach dialogs, the render surface, the player, the Flutter channel and
 * the EventBus. Every test calls start first, which builds the activity from a config intent and
 * waits through BackendRule, so controller holds the activity started most recently. The test
 * object stays registered on the default EventBus for the whole run and records each
 * CloudPcStatusTypeEvent type in pcStatus. tearDown destroys a live activity, unregisters,
 * disconnects the SocketManager singleton and drops sticky events, so none of that state reaches
 * the next test.
 */
package app.controller.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.calnelor.cloudgame.FlutterPageActivity;
import com.calnelor.cloudgame.bean.GamePlayConfigBean;
import com.calnelor.cloudgame.gameplay.GamePlayActivity;
import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.socket.response.SocketStartGameResponse;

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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.util.AppInitializer;
import backend.BackendRule;
import backend.GameRoutes;
import events.CloudPcStatusTypeEvent;
import events.ConnectTimeEvent;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import shared.cloud.core.socket.SocketManager;

@RunWith(RobolectricTestRunner.class)
public class GamePlayMenuTest {
    /**
     * Gives each test its own backend server and points ApiClient at it through the app.api.base
     * property; backend.await is also how the tests wait for replies that arrive on the main
     * looper.
     */
    @Rule
    public BackendRule backend = new BackendRule();
    /**
     * Set only by start, and read by tearDown; tests that start a second activity destroy the
     * first by hand before start reassigns this field.
     */
    private ActivityController<GamePlayActivity> controller;
    /**
     * Holds the types of all CloudPcStatusTypeEvent posts in arrival order; restartAndLogOff
     * clears it between its two halves.
     */
    private final List<Integer> pcStatus = new ArrayList<>();

    @Before
    public void setUp() {
        // Registering before any activity exists means events posted while the activity is being
        // set up are captured as well.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // An activity already destroyed inside the test is skipped, so its lifecycle is not driven
        // a second time.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        EventBus.getDefault().unregister(this);
        // SocketManager is a singleton shared by all tests, so its connection is closed here
        // rather than left open into the next test.
        SocketManager.getInstance().disconnect();
        // ConnectTimeEvent is posted sticky; without this, any later subscriber would receive the
        // stale value as soon as it registers.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * EventBus's default posting mode records the type during post itself, so assertions right
     * after a click can read pcStatus without idling.
     */
    @Subscribe
    public void on(CloudPcStatusTypeEvent e) {
        pcStatus.add(e.getType());
    }

    private GamePlayActivity start(int togetherPlayMode, boolean screening) throws InterruptedException {
        GamePlayConfigBean config = new GamePlayConfigBean();
        SocketStartGameResponse.SocketStartGameIp ip = new SocketStartGameResponse.SocketStartGameIp();
        ip.ip = "127.0.0.1";
        ip.port = 9000;
        config.setGameIpInfo(ip);
        config.setConnectCode("c1");
        config.setTogetherPlayMode(togetherPlayMode);
        config.setScreening(screening);
        // FlutterBridgeTest reads game_play_config back from the intent that Dart's startGame call
        // builds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamePlayActivity.class)
                .putExtra("game_play_config", config);
        controller = Robolectric.buildActivity(GamePlayActivity.class, intent).setup();
        backend.await(() -> controller.get().hangUpState != null);
        return controller.get();
    }

    /**
     * Advances the paused main looper's clock by ms and runs everything that falls due; idle(0)
     * runs only tasks that are already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Renders each call sent to Dart as method=arguments; string concatenation turns null
     * arguments into restart=null, so tests can compare plain strings.
     */
    private static List<String> flutterCalls() {
        List<String> calls = new ArrayList<>();
        for (BinaryMessenger.SentCall c : AppInitializer.INSTANCE.getFlutterEngine().getDartExecutor().getBinaryMessenger().getSentCalls()) {
            calls.add(c.method + "=" + c.arguments);
        }
        return calls;
    }

    @Test
    public void ball_expandsAndCollapsesInOneTap_autoHides_showsLatencyAndConnectTime() throws Exception {
        GamePlayActivity a = start(0, false);
        View ball = a.findViewById(R.id.id_play_logo);
        View panel = a.findViewById(R.id.layout_setting);
        // The panel starts open and each ball tap toggles it, so two taps bring it back to
        // visible.
        assertEquals(View.VISIBLE, panel.getVisibility());
        ball.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        ball.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // An entry collapses the menu; one tap opens it again.
        a.findViewById(R.id.layout_picture).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(View.GONE, panel.getVisibility());
        ball.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        // This tap collapses the panel. Idling 2 s then lets the expanded ball hide itself, and
        // the shrink icon brings layout_ball_expand back.
        ball.performClick();
        idle(2_000);
        assertEquals(View.GONE, a.findViewById(R.id.layout_ball_expand).getVisibility());
        a.findViewById(R.id.iv_ball_shrink).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_ball_expand).getVisibility());

        // The ball label is read only after idle(0) runs the tasks already queued on the main
        // looper; a latency of 35 is shown as 35ms.
        a.onLatencyUpdate(35);
        idle(0);
        assertEquals("35ms", text(a.getWindow().getDecorView(), R.id.id_play_logo));
        // 3725 s is 1 h, 2 min and 5 s, which gives 01:02:05; the label updates without any
        // idling.
        EventBus.getDefault().postSticky(new ConnectTimeEvent(3725));
        assertEquals("已连接 01:02:05", text(a.getWindow().getDecorView(), R.id.tv_connect_time));
    }

    @Test
    public void gameDurationPush_showsInTheBallAndTheMonitor() throws Exception {
        GamePlayActivity a = start(0, false);
        // Waiting until the server counts exactly one socket ensures the push below has a
        // connected receiver.
        SocketManager.getInstance().connect();
        assertTrue(backend.await(() -> backend.server.socketCount() == 1));
        // The monitor dialog is kept so that its own tv_connect_time can be read after the push.
        a.findViewById(R.id.layout_sys).performClick();
        Dialog monitor = ShadowDialog.getLatestDialog();
        // The same GameDuration of 3725 s shows as hours and minutes (1小时2分钟…) in the monitor and
        // as 01:02:05 on the activity. await is needed because the push arrives over the socket
        // rather than on the test thread.
        backend.server.push("{\"type\":\"game_duration\",\"data\":{\"GameDuration\":3725}}");
        assertTrue(backend.await(() -> text(monitor.getWindow().getDecorView(), R.id.tv_connect_time).startsWith("1小时2分钟")));
        assertEquals("已连接 01:02:05", text(a.getWindow().getDecorView(), R.id.tv_connect_time));
    }

    @Test
    public void dartProjectionControl_switchesModeAndCasting() throws Exception {
        GamePlayActivity a = start(0, false);
        // Calls the native channel as Dart would, asking for together-play mode 1 with screening
        // on; the empty Result discards the answer.
        AppInitializer.INSTANCE.getFlutterEngine().getDartExecutor().getBinaryMessenger().callFromDart("com.raldavik.game/native",
                "projectionControl", "{\"togetherPlayMode\":1,\"screening\":true}", new MethodChannel.Result() {
                    public void success(Object r) { }
                    public void error(String code, String msg, Object details) { }
                    public void notImplemented() { }
                });
        idle(500);
        // The last URL the player started carries visible=0 and cursor=1, and the stop-casting
        // control becomes visible.
        List<String> urls = a.player.getStartedUrls();
        assertTrue(urls.get(urls.size() - 1).contains("&visible=0&cursor=1"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_stop_projection_screen).getVisibility());
    }

    @Test
    public void mouseMode_choiceAndSwitchReachTheSurface_helpReturnsToTheDialog() throws Exception {
        GamePlayActivity a = start(0, false);
        // Choosing touch closes the mode dialog and sets the surface's mouse mode to 4.
        a.findViewById(R.id.layout_mouse).performClick();
        Dialog mode = ShadowDialog.getLatestDialog();
        mode.findViewById(R.id.id_mouse_mode_touch).performClick();
        assertFalse(mode.isShowing());
        assertEquals(4, a.surfaceView.getMouseMode());

        a.findViewById(R.id.layout_mouse).performClick();
        mode = ShadowDialog.getLatestDialog();
        // The fps switch sets the mode to 12. Opening help hides the mode dialog, and closing help
        // shows the mode dialog again.
        mode.findViewById(R.id.switch_fps).performClick();
        assertEquals(12, a.surfaceView.getMouseMode());
        mode.findViewById(R.id.id_mouse_touch_help).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertFalse(mode.isShowing());
        help.findViewById(R.id.id_close_dialog).performClick();
        assertTrue(mode.isShowing());
    }

    @Test
    public void restartAndLogOff_askFirst() throws Exception {
        GamePlayActivity a = start(0, false);
        // Cancelling the confirm dialog posts no status event. Only tv_sure posts type 1, sends
        // restart to Dart and finishes the activity.
        a.findViewById(R.id.layout_restart).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确认重启？", text(confirm.getWindow().getDecorView(), R.id.tv_title));
        confirm.findViewById(R.id.tv_cancel).performClick();
        assertTrue(pcStatus.isEmpty());
        a.findViewById(R.id.layout_restart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals(List.of(1), pcStatus);
        assertTrue(flutterCalls().contains("restart=null"));
        assertTrue(a.isFinishing());

        // The finished activity is destroyed by hand before start replaces controller, so tearDown
        // only has the second activity to close.
        controller.pause().stop().destroy();
        pcStatus.clear();
        a = start(0, false);
        // Log-off posts type 2 and makes the backend close the session for connect code c1, the
        // code that start set.
        a.findViewById(R.id.layout_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals(List.of(2), pcStatus);
        assertTrue(backend.await(() -> GameRoutes.game(backend.state()).closed.contains("c1")));
        assertTrue(a.isFinishing());
    }

    @Test
    public void recharge_opensTheBuyPageInFlutter() throws Exception {
        GamePlayActivity a = start(0, false);
        // Recharge both starts FlutterPageActivity and asks Dart to open the /buy route.
        a.findViewById(R.id.tv_recharge).performClick();
        assertEquals(FlutterPageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(flutterCalls().contains("openFlutterPage=/buy"));
    }

    @Test
    public void screenCasting_stopAndContinueRestartTheStream_backToApp() throws Exception {
        // With mode 1 and screening on, the activity opens in casting, so the stop control is
        // visible first.
        GamePlayActivity a = start(1, true);
        View stop = a.findViewById(R.id.ll_stop_projection_screen);
        View resume = a.findViewById(R.id.ll_continue_screen_casting);
        assertEquals(View.VISIBLE, stop.getVisibility());
        // Stopping restarts the stream with visible=1 and swaps in the resume control; resuming
        // restarts it with visible=0. Dart hears of each step through to_flutter_stop_screen and
        // to_flutter_to_screen.
        stop.performClick();
        idle(500);
        assertEquals(View.GONE, stop.getVisibility());
        assertEquals(View.VISIBLE, resume.getVisibility());
        List<String> urls = a.player.getStartedUrls();
        assertTrue(urls.get(urls.size() - 1).contains("&visible=1"));
        resume.performClick();
        idle(500);
        assertTrue(urls.get(urls.size() - 1).contains("&visible=0"));
        assertTrue(flutterCalls().containsAll(List.of("to_flutter_stop_screen=null", "to_flutter_to_screen=null")));

        controller.pause().stop().destroy();
        // With mode 6, tapping ll_back_app finishes the activity.
        a = start(6, false);
        a.findViewById(R.id.ll_back_app).performClick();
        assertTrue(a.isFinishing());
    }
}
