/*
 * Robolectric tests of FindFragment. Its tab layout holds an all-games tab plus one tab per type
 * from the game/types route, and each FindAdapter page lists that type's games. The tests seed the
 * catalogue, wait for the tabs and pages to fill, and compare game names in view order. The second
 * test makes the types route fail and expects only the all-games tab, still listing all three
 * games.
 */
package com.calnelor.cloudgame.main.find;

import static com.calnelor.cloudgame.game.CatalogueHost.host;
import static com.calnelor.cloudgame.game.CatalogueHost.seed;
import static com.calnelor.cloudgame.game.CatalogueHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.calnelor.cloudgame.FragmentContainerActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import backend.BackendRule;
import backend.Reply;
import cn.raldavik.cpc.R;

@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {
    @Rule public BackendRule backend = new BackendRule();

    /** The game names on the type page at index. */
    private List<String> page(FragmentContainerActivity host, int index) {
        // The pager's FindAdapter gives the page fragment, and its view is searched for texts.
        View view = ((FindAdapter) ((ViewPager) host.findViewById(R.id.id_viewpager)).getAdapter()).getItem(index).getView();
        List<String> texts = texts(view);
        // Keeps only texts that start with the two prefixes shared by the seeded game names,
        // dropping every other label on the page.
        texts.removeIf(t -> !t.startsWith("王者") && !t.startsWith("开心"));
        return texts;
    }

    @Test
    public void oneTabPerServerTypeEachListingItsGames() throws InterruptedException {
        seed(backend.state());
        FragmentContainerActivity host = host(FindFragment.class, null);
        TabLayout tabs = host.findViewById(R.id.id_tab_layout);
        // Three tabs means the all-games tab plus the two types. The test waits for both the tabs
        // and the first page's three games.
        assertTrue(backend.await(() -> tabs.getTabCount() == 3 && page(host, 0).size() == 3));
        assertEquals("全部游戏", tabs.getTabAt(0).getText().toString());
        assertEquals("动作", tabs.getTabAt(1).getText().toString());
        assertEquals("休闲", tabs.getTabAt(2).getText().toString());
        assertEquals(Arrays.asList("王者之战", "开心消消", "王者赛车"), page(host, 0));
        // The page fragments report FindFragment as their parent, so they are nested under it
        // rather than added to the activity.
        assertTrue(((FindAdapter) ((ViewPager) host.findViewById(R.id.id_viewpager)).getAdapter()).getItem(0)
                .getParentFragment() instanceof FindFragment);

        // Selecting the third tab makes its page load. Page 1 is awaited as well and must hold
        // exactly the two games of its type.
        tabs.getTabAt(2).select();
        assertTrue(backend.await(() -> page(host, 2).size() == 1));
        assertEquals(Arrays.asList("开心消消"), page(host, 2));
        assertTrue(backend.await(() -> page(host, 1).size() == 2));
        assertEquals(Arrays.asList("王者之战", "王者赛车"), page(host, 1));
    }

    @Test
    public void failedTypesStillShowAllGames() throws InterruptedException {
        seed(backend.state());
        backend.server.on("GET", "game/types", req -> Reply.fail(500, "服务繁忙"));
        FragmentContainerActivity host = host(FindFragment.class, null);
        TabLayout tabs = host.findViewById(R.id.id_tab_layout);
        assertTrue(backend.await(() -> tabs.getTabCount() == 1 && page(host, 0).size() == 3));
        assertEquals("全部游戏", tabs.getTabAt(0).getText().toString());
    }
}
