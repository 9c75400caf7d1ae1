/*
 * Robolectric tests of InfoFragment, the news list, against the BackendRule news routes. publish
 * adds article n with its title, summary, read count n, a time and a link to a server URL. open
 * hosts the fragment and returns the container with the list at child 0 and the empty-state text
 * at child 1. The tests cover paging at ten items, pull-down reload, the empty state with
 * tap-to-reload, and opening an article in OnlineServiceActivity.
 */
package com.calnelor.cloudgame.main.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.cloudgame.FragmentContainerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRule;
import backend.InfoRoutes;
import cn.raldavik.cpc.R;

@RunWith(RobolectricTestRunner.class)
public class InfoFragmentTest {
    @Rule public BackendRule backend = new BackendRule();
    private FragmentContainerActivity host;

    private InfoRoutes.News news() {
        return InfoRoutes.news(backend.state());
    }

    private void publish(int n) {
        // The time ends in n % 10, so article 12 ends in 2 and article 7 ends in 7. The read count
        // is n itself.
        news().add("新闻" + n, "", "摘要" + n, n, "2026-12-1" + (n % 10), "云电脑", backend.server.url("news/" + n));
    }

    /** The fragment's list controller view: the list, then the empty state. */
    private ViewGroup open() {
        host = Robolectric.buildActivity(FragmentContainerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FragmentContainerActivity.class).putExtra("fragment", InfoFragment.class.getName())).setup().get();
        // The fragment's root is found as the parent of its title view. Child 1 under that root is
        // the list container.
        ViewGroup root = (ViewGroup) host.findViewById(R.id.title).getParent();
        assertEquals("资讯", ((TextView) root.findViewById(R.id.title)).getText().toString());
        return (ViewGroup) root.getChildAt(1);
    }

    /**
     * Without a measure and layout pass the RecyclerView binds no rows. An exact 1080x1920 pass
     * makes getChildAt return the visible rows.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsNewsPageByPage() throws Exception {
        for (int i = 1; i <= 12; i++) {
            publish(i);
        }
        RecyclerView list = (RecyclerView) open().getChildAt(0);
        // Twelve articles are published but the first load yields 10, which is the page size.
        assertTrue(backend.await(() -> list.getAdapter().getItemCount() == 10));
        layout(list);
        View first = list.getChildAt(0);
        // Newest first: article 12 is at the top, and its read count and time are shown as
        // published.
        assertEquals("新闻12", text(first, R.id.title));
        assertEquals("摘要12", text(first, R.id.summary));
        assertEquals("阅读12", text(first, R.id.read_count));
        assertEquals("2026-12-12", text(first, R.id.time));
        // Scrolling to position 9, the last loaded item, and laying out again triggers the next
        // page, which adds the remaining two.
        list.scrollToPosition(9);
        layout(list);
        assertTrue(backend.await(() -> list.getAdapter().getItemCount() == 12));
    }

    @Test
    public void pullDownReloads() throws Exception {
        publish(1);
        RecyclerView list = (RecyclerView) open().getChildAt(0);
        assertTrue(backend.await(() -> list.getAdapter().getItemCount() == 1));
        publish(2);
        layout(list);
        // A drag down from y=10 to y=400 at the top of the list is a pull-down. The reload must
        // bring in article 2 and show it first.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 400, 0));
        assertTrue(backend.await(() -> list.getAdapter().getItemCount() == 2));
        layout(list);
        assertEquals("新闻2", text(list.getChildAt(0), R.id.title));
    }

    @Test
    public void emptyListShowsEmptyStateAndTapReloads() throws Exception {
        ViewGroup view = open();
        TextView empty = (TextView) view.getChildAt(1);
        // With no articles the empty view appears with its text. Once an article is published, a
        // tap on the empty view reloads: the list gets one item and the empty view is hidden.
        assertTrue(backend.await(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals("暂无资讯", empty.getText().toString());
        publish(1);
        empty.performClick();
        RecyclerView list = (RecyclerView) view.getChildAt(0);
        assertTrue(backend.await(() -> list.getAdapter().getItemCount() == 1 && empty.getVisibility() == View.GONE));
    }

    @Test
    public void tappingNewsOpensArticlePage() throws Exception {
        publish(7);
        RecyclerView list = (RecyclerView) open().getChildAt(0);
        assertTrue(backend.await(() -> list.getAdapter().getItemCount() == 1));
        layout(list);
        // The row click starts OnlineServiceActivity. Building the page from that intent shows the
        // article URL reaches its web view.
        list.getChildAt(0).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(OnlineServiceActivity.class.getName(), started.getComponent().getClassName());
        OnlineServiceActivity page = Robolectric.buildActivity(OnlineServiceActivity.class, started).setup().get();
        assertEquals(backend.server.url("news/7"), shadowOf(page.webView).getLastLoadedUrl());
    }
}
