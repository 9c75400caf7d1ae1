package com.calnelor.cloudgame.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.cloudgame.FragmentContainerActivity;
import com.calnelor.cloudgame.bean.GamePlayConfigBean;
import com.calnelor.cloudgame.gameplay.GamePlayActivity;
import com.calnelor.cloudgame.login.LoginActivity;
import com.calnelor.cloudgame.service.WebSocketService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendRule;
import backend.PcRoutes;
import backend.State;
import cn.raldavik.cpc.R;
import shared.cloud.core.socket.SocketManager;
import util.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class MainPCFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<FragmentContainerActivity> host;
    private ServiceController<WebSocketService> service;
    private PcRoutes.Pool pool;
    private State.User user;

    @Before
    public void setUp() {
        pool = PcRoutes.pcs(backend.state()).add("p1", "华东一区", "127.0.0.1", 9000, 1);
        user = backend.state().userForPhone("13800000000");
    }

    @After
    public void tearDown() {
        // Every test calls open, which assigns host and service, so both are set by the time
        // tearDown runs.
        host.pause().stop().destroy();
        service.destroy();
        // SocketManager is a process-wide singleton, so its connection would outlive the destroyed
        // service unless it is cut here.
        SocketManager.getInstance().disconnect();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * When loggedIn, a fresh token and the user id are written to preferences before the activity
     * is built, so the fragment sees the login on its first load. The fragment must have started
     * WebSocketService. The test then creates the service and delivers its start command by hand.
     * It waits until the list holds exactly one row, the pool from setUp.
     */
    private RecyclerView open(boolean loggedIn) throws InterruptedException {
        if (loggedIn) {
            PreferenceUtil.putString(app, "user_token", backend.state().newToken(user));
            PreferenceUtil.putString(app, "user_id", String.valueOf(user.id));
        }
        host = Robolectric.buildActivity(FragmentContainerActivity.class, new Intent(app, FragmentContainerActivity.class)
                .putExtra("fragment", MainPCFragment.class.getName())).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WebSocketService.class.getName(), started.getComponent().getClassName());
        // startCommand takes flags 0 and start id 1.
        service = Robolectric.buildService(WebSocketService.class, started).create().startCommand(0, 1);
        RecyclerView list = host.get().findViewById(R.id.pc_list);
        assertTrue(backend.await(() -> list.getChildCount() == 1));
        return list;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsPoolsWithPingAndQueueLength() throws InterruptedException {
        // User 99 waiting in the queue makes the row read a queue count of 1.
        pool.queue.add(99L);
        RecyclerView list = open(false);
        View row = list.getChildAt(0);
        assertEquals("华东一区", text(row, R.id.name));
        assertEquals("排队人数：1", text(row, R.id.queue));
        // The ping fills in after the row appears, so the test waits for it to become visible.
        // Only the "ms" suffix is checked, because the measured value varies.
        assertTrue(backend.await(() -> row.findViewById(R.id.ping).getVisibility() == View.VISIBLE));
        assertTrue(text(row, R.id.ping).endsWith("ms"));
    }

    @Test
    public void queuesShowsPlaceAndStartsGame() throws InterruptedException {
        // A session held by user 99 occupies the pool, so the clicking user has to wait in the
        // queue.
        pool.sessions.put(99L, "other");
        open(true).getChildAt(0).performClick();
        View root = host.get().findViewById(R.id.queue_layout);
        // The queue layout must report the user in first place.
        assertTrue(backend.await(() -> text(root, R.id.queue_position).equals("排队中，您排在第1位")));

        // Closing user 99's session frees the pool. The fragment should then start the game with
        // no further tap.
        PcRoutes.close(backend.server, 99L);
        // The one-element array lets the lambda keep the intent it found, since a lambda can
        // capture only effectively final locals. getNextStartedActivity consumes each intent, so
        // the first non-null result has to be kept.
        Intent[] started = new Intent[1];
        assertTrue(backend.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null));
        Intent game = started[0];
        assertEquals(GamePlayActivity.class.getName(), game.getComponent().getClassName());
        GamePlayConfigBean config = (GamePlayConfigBean) game.getSerializableExtra("game_play_config");
        assertEquals("127.0.0.1", config.getGameIpInfo().ip);
        assertEquals(9000, config.getGameIpInfo().port);
        // The connect code must be the session the backend created for this user.
        assertEquals(pool.sessions.get(user.id), config.getConnectCode());
        assertEquals("华东一区", config.getAreaName());
        // The time is checked only for its "yyyy-MM-dd HH:mm:ss" shape, because its value depends
        // on the clock.
        assertTrue(config.getConnectTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Once the game is launched, the queue layout is hidden.
        assertEquals(View.GONE, root.getVisibility());
    }

    @Test
    public void loginReachesTheOpenSocket_droppedSocketReconnects_quitFreesTheMachine() throws Exception {
        backend.state().certSwitch = 0;
        // Opening logged out means the socket is already up when login happens, which is the path
        // this test exercises.
        RecyclerView list = open(false);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) login.get().findViewById(R.id.id_input_account)).setText("13800000000");
        login.get().findViewById(R.id.id_get_check_num).performClick();
        assertTrue(backend.await(() -> backend.state().smsCodes.containsKey("13800000000")));
        ((EditText) login.get().findViewById(R.id.id_input_checknum)).setText(backend.state().smsCodes.get("13800000000"));
        login.get().findViewById(R.id.id_login).performClick();
        // Each poll advances the main looper's clock by 2 s, so delayed main-thread work after
        // login can run. The test passes once the server maps a socket to this user.
        assertTrue(backend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return backend.server.socketUsers.containsValue(user.id);
        }));
        login.pause().stop().destroy();

        // Closing every socket with code 1001 ("going away") mimics a server restart. The test
        // waits until no socket remains, then advances the looper by 5 s so a scheduled reconnect
        // can fire, and expects the user back.
        backend.server.socketUsers.keySet().forEach(socket -> socket.close(1001, "restart"));
        assertTrue(backend.await(() -> backend.server.socketCount() == 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(backend.await(() -> backend.server.socketUsers.containsValue(user.id)));
        // An unparseable frame is pushed, and the steps that follow still succeed, which shows the
        // client keeps working after bad input.
        backend.server.push("not a frame");

        list.getChildAt(0).performClick();
        Intent[] started = new Intent[1];
        assertTrue(backend.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null));
        // The first session is kept so the second launch can be shown to get a different one.
        String first = pool.sessions.get(user.id);
        ActivityController<GamePlayActivity> game = Robolectric.buildActivity(GamePlayActivity.class, started[0]).setup();
        // Closing from the game screen must end the session on the server, which leaves
        // pool.sessions empty.
        game.get().sendCloseEvent();
        assertTrue(backend.await(() -> pool.sessions.isEmpty()));
        game.pause().stop().destroy();
        list.getChildAt(0).performClick();
        assertTrue(backend.await(() -> shadowOf(app).getNextStartedActivity() != null));
        // A second tap must start a new session for the same user, not reuse the first.
        assertTrue(pool.sessions.containsKey(user.id) && !first.equals(pool.sessions.get(user.id)));
    }

    @Test
    public void cancelLeavesQueueAndReturnsToList() throws InterruptedException {
        pool.sessions.put(99L, "other");
        RecyclerView list = open(true);
        list.getChildAt(0).performClick();
        // The tap puts the user in the queue because user 99 holds the session. Cancelling must
        // empty the queue and show the list again.
        assertTrue(backend.await(() -> pool.queue.contains(user.id)));
        host.get().findViewById(R.id.queue_cancel).performClick();
        assertTrue(backend.await(() -> pool.queue.isEmpty()));
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void notLoggedInAsksForLogin() throws InterruptedException {
        // With no stored token, the tap opens LoginActivity directly and queues nothing.
        open(false).getChildAt(0).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pool.queue.isEmpty());
    }

    @Test
    public void serverRefusalShowsMessageAndList() throws InterruptedException {
        RecyclerView list = open(true);
        // The pool is removed after the list has loaded, so the tap reaches a server that refuses
        // it. The fragment must toast the message, keep the list visible and start nothing.
        PcRoutes.pcs(backend.state()).pools.remove("p1");
        list.getChildAt(0).performClick();
        assertTrue(backend.await(() -> "没有这个区".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
