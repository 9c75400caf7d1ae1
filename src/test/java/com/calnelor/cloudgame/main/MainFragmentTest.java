/*
 * Robolectric tests of MainFragment, hosted in FragmentContainerActivity through the CatalogueHost
 * helpers and run against the BackendRule server. The first test seeds the catalogue and checks
 * the two tabs. It waits for the feed to render and checks the on-screen texts in order. It then
 * switches tabs to reveal the pc list and checks that the search icon starts the container with
 * SearchFragment. The second test makes the home route fail and expects the server's message as a
 * toast.
 */
package com.calnelor.cloudgame.main;

import static com.calnelor.cloudgame.game.CatalogueHost.host;
import static com.calnelor.cloudgame.game.CatalogueHost.root;
import static com.calnelor.cloudgame.game.CatalogueHost.seed;
import static com.calnelor.cloudgame.game.CatalogueHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calnelor.cloudgame.FragmentContainerActivity;
import com.calnelor.cloudgame.search.SearchFragment;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import backend.BackendRule;
import backend.Reply;
import cn.raldavik.cpc.R;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    @Rule public BackendRule backend = new BackendRule();

    @After
    public void tearDown() {
        // Closes the hosts the helper opened and clears sticky EventBus events, so neither leaks
        // into the next test.
        com.calnelor.cloudgame.game.CatalogueHost.closeAll();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void homeShowsTabsBoardAndHottestGamesFirstAndOpensSearch() throws InterruptedException {
        seed(backend.state());
        FragmentContainerActivity host = host(MainFragment.class, null);
        TabLayout tabs = host.findViewById(R.id.id_tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("云游戏", tabs.getTabAt(0).getText().toString());
        assertEquals("云电脑", tabs.getTabAt(1).getText().toString());
        // The feed arrives asynchronously, so the test waits for the last game name before reading
        // the full text list.
        assertTrue(backend.await(() -> texts(root(host)).contains("开心消消")));
        String shown = String.join("|", texts(root(host)));
        // Joining the texts with "|" lets one contains check prove both the content and the order:
        // the board item with its button, then each game's name, tagline, heat figure and button.
        assertTrue(shown, shown.contains("新版本上线|详情|王者之战|五人对战|热度 1.6万|进入|开心消消|轻松消除|热度 800"));

        tabs.getTabAt(1).select();
        assertTrue(backend.await(() -> host.findViewById(R.id.pc_list) != null && host.findViewById(R.id.pc_list).isShown()));

        host.findViewById(R.id.id_search_icon).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SearchFragment.class.getName(), next.getStringExtra("fragment"));
    }

    @Test
    public void failedFeedShowsServerMessage() throws InterruptedException {
        // Replaces the GET game/home reply with a 500 failure that carries a message. The fragment
        // is expected to toast exactly that message.
        backend.server.on("GET", "game/home", req -> Reply.fail(500, "服务繁忙"));
        host(MainFragment.class, null);
        assertTrue(backend.await(() -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast())));
    }
}
