/*
 * Checks SearchFragment's search box against the fake backend, using CatalogueHost to seed a game
 * catalogue and to host the fragment. search() types text and fires the IME search action. Results
 * arrive asynchronously and are read from the RecyclerView that the list container holds as its
 * first child. One test replaces the search route with a counter to show that blank input never
 * reaches the server while real input does.
 */
package com.calnelor.cloudgame.search;

import static com.calnelor.cloudgame.game.CatalogueHost.host;
import static com.calnelor.cloudgame.game.CatalogueHost.seed;
import static com.calnelor.cloudgame.game.CatalogueHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.cloudgame.FragmentContainerActivity;
import com.calnelor.cloudgame.game.GameDetailActivity;
import com.calnelor.cloudgame.main.MainPCFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendRule;
import backend.Reply;
import cn.raldavik.cpc.R;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    @Rule public BackendRule backend = new BackendRule();
    private final Application app = RuntimeEnvironment.getApplication();

    private void search(FragmentContainerActivity host, String text) {
        EditText input = host.findViewById(R.id.id_input_text);
        input.setText(text);
        // Sends the search action directly, as pressing the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchListsMatchesWithCountAndRowsOpenDetailOrEnter() throws InterruptedException {
        seed(backend.state());
        FragmentContainerActivity host = host(SearchFragment.class, null);
        search(host, "王者");
        // The list container wraps the RecyclerView, which is its first child.
        RecyclerView list = (RecyclerView) ((ViewGroup) host.findViewById(R.id.id_game_list)).getChildAt(0);
        // Waiting on the child count also waits for both matching rows to be laid out.
        assertTrue(backend.await(() -> list.getChildCount() == 2));
        assertEquals("共找到2款游戏", ((TextView) host.findViewById(R.id.id_search_count)).getText().toString());
        // The row's texts in view order, joined with |, so one comparison covers every label of
        // the second match.
        assertEquals("王者赛车|极速竞速|热度 50|进入", String.join("|", texts(list.getChildAt(1))));

        list.getChildAt(1).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Clicking the row itself opens the detail page for the seeded game with id 3.
        assertEquals(3, detail.getIntExtra("game_id", 0));

        // The enter button, unlike the row, starts a fragment container that names MainPCFragment
        // and carries the game id in an args bundle.
        list.getChildAt(0).findViewById(R.id.id_enter_game).performClick();
        Intent enter = shadowOf(app).getNextStartedActivity();
        assertEquals(MainPCFragment.class.getName(), enter.getStringExtra("fragment"));
        assertEquals(1, enter.getBundleExtra("args").getInt("game_id"));
    }

    @Test
    public void emptySearchShowsHintAndAsksNothing() throws InterruptedException {
        AtomicInteger calls = new AtomicInteger();
        // Replaces the search route with one that counts calls and returns an empty list.
        backend.server.on("GET", "game/search", req -> {
            calls.incrementAndGet();
            return Reply.ok(new ArrayList<>());
        });
        FragmentContainerActivity host = host(SearchFragment.class, null);
        search(host, "   ");
        // Runs pending main-thread work so the toast exists before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // Whitespace-only text is rejected locally, with no request sent.
        assertEquals(0, calls.get());

        search(host, "没有的游戏");
        TextView count = host.findViewById(R.id.id_search_count);
        // An empty result still renders a count of zero.
        assertTrue(backend.await(() -> count.getText().toString().equals("共找到0款游戏")));
        // One call in total confirms the blank search added none.
        assertEquals(1, calls.get());
    }
}
