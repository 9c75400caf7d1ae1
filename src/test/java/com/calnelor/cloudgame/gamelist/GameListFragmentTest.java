/*
 * Hosts GameListFragment for topic 7 and checks that it lists only that topic's games, 1 and 3, in
 * order with their descriptions and hotness. It also checks that the back button finishes the
 * host.
 */
package com.calnelor.cloudgame.gamelist;

import static com.calnelor.cloudgame.game.CatalogueHost.host;
import static com.calnelor.cloudgame.game.CatalogueHost.root;
import static com.calnelor.cloudgame.game.CatalogueHost.seed;
import static com.calnelor.cloudgame.game.CatalogueHost.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.calnelor.cloudgame.FragmentContainerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;
import cn.raldavik.cpc.R;

@RunWith(RobolectricTestRunner.class)
public class GameListFragmentTest {
    @Rule public BackendRule backend = new BackendRule();

    @Test
    public void topicListsItsGamesAndBackCloses() throws InterruptedException {
        seed(backend.state());
        Bundle args = new Bundle();
        args.putInt("special_id", 7);
        FragmentContainerActivity host = host(GameListFragment.class, args);
        // The test waits for the last game's name to appear before reading the full text, since
        // the list fills only after the backend answers.
        assertTrue(backend.await(() -> texts(root(host)).contains("王者赛车")));
        String shown = String.join("|", texts(root(host)));
        // Game 1 shows 15500 as 1.6万 and game 3 shows 50 as it is. Game 2 is not in topic 7 and
        // must not appear.
        assertTrue(shown, shown.startsWith("返回|更多游戏|王者之战|五人对战|热度 1.6万|进入|王者赛车|极速竞速|热度 50|进入"));
        assertFalse(shown.contains("开心消消"));

        host.findViewById(R.id.id_back).performClick();
        assertTrue(host.isFinishing());
    }
}
