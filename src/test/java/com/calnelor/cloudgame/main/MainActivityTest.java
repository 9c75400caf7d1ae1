/*
 * Robolectric tests of MainActivity with a BackendRule in place. Each test builds and sets up a
 * fresh activity through the shared ActivityController. One test clicks through the three bottom
 * tabs and checks the pager page, the text colour and the top icon of each tab, then checks that
 * the pager refuses a touch. Another checks that the network callback is registered while the
 * screen lives and removed on destroy. The last checks that back finishes the activity and starts
 * the home screen.
 */
package com.calnelor.cloudgame.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;

import backend.BackendRule;
import common.cloud.app.util.NetworkHelper;
import cn.raldavik.cpc.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule public BackendRule backend = new BackendRule();
    /**
     * Field initializers run for each test instance, so every test gets its own activity, already
     * created, started and resumed.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity main = controller.get();

    @After
    public void tearDown() {
        // The network-callback test destroys the activity itself, and the guard keeps the
        // lifecycle from being driven a second time.
        if (!main.isDestroyed()) controller.pause().stop().destroy();
    }

    /** The tab's text colour and the resource its top icon was made from. */
    private void assertTab(TextView tab, int color, int icon) {
        assertEquals(main.getResources().getColor(color), tab.getCurrentTextColor());
        // Index 1 of getCompoundDrawables is the top drawable. The shadow reports which resource
        // it was made from, so icons are compared by id rather than by pixels.
        assertEquals(icon, shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId());
    }

    @Test
    public void tabsSwitchWithHighlightAndNoSwipe() {
        // The pager opens on the middle page, index 1, which is the page pcTab selects.
        assertEquals(1, main.viewPager.getCurrentItem());
        main.infoTab.performClick();
        assertEquals(0, main.viewPager.getCurrentItem());
        assertTab(main.infoTab, R.color.c_2BABE7, R.mipmap.info_tab_select);
        assertTab(main.pcTab, R.color.c_989898, R.mipmap.pc_tab_normal);
        main.myTab.performClick();
        assertEquals(2, main.viewPager.getCurrentItem());
        assertTab(main.myTab, R.color.c_2BABE7, R.mipmap.my_tab_select);
        assertTab(main.infoTab, R.color.c_989898, R.mipmap.info_tab_normal);
        main.pcTab.performClick();
        assertEquals(1, main.viewPager.getCurrentItem());
        assertTab(main.pcTab, R.color.c_2BABE7, R.mipmap.pc_tab_select);
        // A down event at (300, 300) goes to both handlers. Both return false, which shows the
        // pager takes no swipes.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0);
        assertFalse(main.viewPager.onInterceptTouchEvent(down));
        assertFalse(main.viewPager.onTouchEvent(down));
    }

    @Test
    public void destroyedScreenLetsGoOfTheNetworkCallback() {
        ShadowConnectivityManager network = shadowOf(main.getSystemService(ConnectivityManager.class));
        assertTrue(network.getNetworkCallbacks().contains(NetworkHelper.callback));
        controller.pause().stop().destroy();
        assertFalse(network.getNetworkCallbacks().contains(NetworkHelper.callback));
    }

    @Test
    public void backGoesHome() {
        main.onBackPressed();
        assertTrue(main.isFinishing());
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
