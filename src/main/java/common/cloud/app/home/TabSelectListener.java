/*
 * Relays tab selection changes to MainFragment.styleTab with a flag, true for the newly selected
 * tab and false for the one being left, so only the selected tab wears the selected style.
 */
package common.cloud.app.home;

import com.calnelor.cloudgame.main.MainFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * Styles the game home's top tabs as they are selected and unselected.
 */
public class TabSelectListener implements TabLayout.OnTabSelectedListener {
    /**
     * The fragment whose styleTab draws both states.
     */
    private final MainFragment fragment;

    public TabSelectListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        MainFragment.styleTab(fragment, tab, true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        MainFragment.styleTab(fragment, tab, false);
    }

    /**
     * Reselecting leaves the selected style in place.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
