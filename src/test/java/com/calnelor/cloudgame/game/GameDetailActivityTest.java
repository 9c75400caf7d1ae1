/*
 * Follows a game from its detail screen to a started game session. The catalogue is seeded, and a
 * PC pool and a logged-in user are added. Tapping enter is expected to open the PC list in
 * FragmentContainerActivity. With WebSocketService started from the intent the app issued,
 * choosing the single pool makes the pool record the game and the app start GamePlayActivity with
 * a config that matches the pool's session. tearDown closes the screens, destroys the service and
 * disconnects the shared SocketManager.
 */
package com.calnelor.cloudgame.game;

import static com.calnelor.cloudgame.game.CatalogueHost.seed;
import static com.calnelor.cloudgame.game.CatalogueHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.cloudgame.FragmentContainerActivity;
import com.calnelor.cloudgame.bean.GamePlayConfigBean;
import com.calnelor.cloudgame.gameplay.GamePlayActivity;
import com.calnelor.cloudgame.main.MainPCFragment;
import com.calnelor.cloudgame.service.WebSocketService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;
import backend.PcRoutes;
import backend.State;
import cn.raldavik.cpc.R;
import shared.cloud.core.socket.SocketManager;
import util.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class GameDetailActivityTest {
    @Rule public BackendRule backend = new BackendRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<WebSocketService> service;

    @After
    public void tearDown() {
        CatalogueHost.closeAll();
        if (service != null) {
            service.destroy();
        }
        SocketManager.getInstance().disconnect();
        EventBus.getDefault().removeAllStickyEvents();
    }

    private GameDetailActivity open(int gameId) {
        return CatalogueHost.open(GameDetailActivity.class, new Intent(app, GameDetailActivity.class).putExtra("game_id", gameId));
    }

    @Test
    public void showsGameAndEnterStartsItThroughThePoolQueue() throws InterruptedException {
        seed(backend.state());
        PcRoutes.Pool pool = PcRoutes.pcs(backend.state()).add("p1", "华东一区", "127.0.0.1", 9000, 1);
        State.User user = backend.state().userForPhone("13800000000");
        PreferenceUtil.putString(app, "user_token", backend.state().newToken(user));
        // The user id goes into preferences alongside the token, and the pool later keys its game
        // and session by the same id.
        PreferenceUtil.putString(app, "user_id", String.valueOf(user.id));

        GameDetailActivity detail = open(1);
        assertTrue(backend.await(() -> texts(detail.findViewById(android.R.id.content)).contains("王者之战")));
        // Hotness 15500 is expected as 热度 1.6万, that is 1.55 ten-thousands shown with one decimal.
        assertEquals("返回|游戏详情|王者之战|热度 1.6万|五人对战|进入游戏", String.join("|", texts(detail.findViewById(android.R.id.content))));

        detail.findViewById(R.id.id_enter_game).performClick();
        Intent pcList = shadowOf(app).getNextStartedActivity();
        assertEquals(MainPCFragment.class.getName(), pcList.getStringExtra("fragment"));
        FragmentContainerActivity host = CatalogueHost.open(FragmentContainerActivity.class, pcList);
        // The service intent the app started is replayed into a real WebSocketService, which is
        // created and given one start command.
        service = Robolectric.buildService(WebSocketService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        RecyclerView pools = host.findViewById(R.id.pc_list);
        assertTrue(backend.await(() -> pools.getChildCount() == 1));
        pools.getChildAt(0).performClick();

        // A one-element array holds the intent because the lambda cannot assign a local variable.
        Intent[] game = new Intent[1];
        assertTrue(backend.await(() -> (game[0] = shadowOf(app).getNextStartedActivity()) != null));
        // The pool records game 1 for this user, and the config's connect code must equal the
        // session the pool issued.
        assertEquals(Integer.valueOf(1), pool.games.get(user.id));
        assertEquals(GamePlayActivity.class.getName(), game[0].getComponent().getClassName());
        GamePlayConfigBean config = (GamePlayConfigBean) game[0].getSerializableExtra("game_play_config");
        assertEquals(1, config.getGameId());
        assertEquals("王者之战", config.gameName);
        assertEquals("王者之战", config.getGameInfo());
        assertEquals(pool.sessions.get(user.id), config.getConnectCode());
    }

    @Test
    public void unknownGameShowsServerMessage() throws InterruptedException {
        // No catalogue is seeded, so id 42 is unknown and the toast is expected to read 游戏不存在.
        open(42);
        assertTrue(backend.await(() -> "游戏不存在".equals(ShadowToast.getTextOfLatestToast())));
    }
}
