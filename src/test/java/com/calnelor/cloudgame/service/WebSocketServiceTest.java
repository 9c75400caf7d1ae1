/*
 * Starts WebSocketService under Robolectric with a logged-in user. It checks that the service runs
 * in the foreground and opens a socket to the fake server as that user. It also checks that pushed
 * JSON frames become typed models on EventBus, that heartbeats follow, and that the service
 * disconnects when SocketStateEvent(false) is posted. The class subscribes to every event type and
 * records events in a CopyOnWriteArrayList, because they can arrive off the test thread. tearDown
 * stops the service, unregisters, disconnects the shared SocketManager and clears sticky events,
 * so no state carries into later tests.
 */
package com.calnelor.cloudgame.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;


import com.calnelor.cloudgame.socket.response.SocketHeartbeatModel;
import com.calnelor.cloudgame.socket.response.SocketRechargerRemindModel;
import com.calnelor.cloudgame.socket.response.SocketRemainTimeModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendRule;
import backend.State;
import events.SocketStateEvent;
import shared.cloud.core.socket.SocketManager;
import util.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class WebSocketServiceTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private ServiceController<WebSocketService> service;
    private final List<Object> posted = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(Object event) {
        posted.add(event);
    }

    /**
     * Returns the first recorded event of the given type, or null when none has arrived yet.
     */
    private <T> T posted(Class<T> type) {
        for (Object event : posted) {
            if (type.isInstance(event)) {
                return type.cast(event);
            }
        }
        return null;
    }

    @After
    public void tearDown() {
        service.destroy();
        EventBus.getDefault().unregister(this);
        // SocketManager is a singleton, so its connection would outlive the destroyed service
        // unless closed here.
        SocketManager.getInstance().disconnect();
        // Sticky events would otherwise be replayed to subscribers registered in later tests.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void connectsInForegroundPostsPushesAndDisconnects() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        State.User user = backend.state().userForPhone("13800000000");
        PreferenceUtil.putString(app, "user_token", backend.state().newToken(user));
        EventBus.getDefault().register(this);
        service = Robolectric.buildService(WebSocketService.class).create().startCommand(0, 1);
        // The notification passed to startForeground must carry a small icon.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification().getSmallIcon());
        // The fake server maps open sockets to user ids, so this waits until the socket has
        // identified itself as this user.
        assertTrue(backend.await(() -> backend.server.socketUsers.containsValue(user.id)));

        // The frame's TimeLeft field surfaces as mData.remainTime on the posted model.
        backend.server.push("{\"type\":\"remain_time\",\"data\":{\"TimeLeft\":3600}}");
        backend.server.push("{\"type\":\"recharger_remind\",\"data\":{\"tid\":\"7\",\"remainTime\":120,\"configId\":3}}");
        // Pushes are sent in order; the test waits for the later one and then reads both.
        assertTrue(backend.await(() -> posted(SocketRechargerRemindModel.class) != null));
        assertEquals(3600, posted(SocketRemainTimeModel.class).mData.remainTime);
        assertEquals(120, posted(SocketRechargerRemindModel.class).mData.remainTime);

        // Advancing the main clock by 30 s reaches the point where a heartbeat is exchanged and
        // its model posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(backend.await(() -> posted(SocketHeartbeatModel.class) != null));

        // A false SocketStateEvent makes the service drop its socket; the server's connection
        // count falling to zero confirms it.
        EventBus.getDefault().post(new SocketStateEvent(false));
        assertTrue(backend.await(() -> backend.server.socketCount() == 0));
    }
}
