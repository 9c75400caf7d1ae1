/*
 * Builds a two-tab home page (cloud game and cloud PC) with a search icon that opens
 * SearchFragment in a container activity. onCreate fills the fragments list before the view
 * exists. onCreateView then wires a TabLayout to a ViewPager whose adapter and tab listener both
 * receive this fragment. styleTab swaps a tab's custom view between a large highlighted text and a
 * smaller plain one, creating each TextView once and reusing it.
 */
package com.calnelor.cloudgame.main;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.raldavik.cpc.R;

import com.google.android.material.tabs.TabLayout;
import com.calnelor.cloudgame.BaseFragment;
import com.calnelor.cloudgame.FragmentContainerActivity;
import com.calnelor.cloudgame.search.SearchFragment;

import common.cloud.app.home.TabSelectListener;
import common.cloud.app.home.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment {

    public TextView selectedTabView;
    public TextView unselectedTabView;

    public ViewPager viewPager;

    /**
     * Filled once in onCreate in page order, game then PC, matching the title order built in
     * onCreateView.
     */
    public List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Static accessor for the host activity held by the base class; the search click uses it as
     * the context for starting the container activity.
     */
    public static FragmentActivity getHostActivity(MainFragment fragment) {
        return fragment.activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments.add(new MainGameFragment());
        fragments.add(new MainPCFragment());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_main_tab, container, false);
        View searchIcon = view.findViewById(R.id.id_search_icon);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentContainerActivity.start(getHostActivity(MainFragment.this), SearchFragment.class.getName(), null);
            }
        });
        // Two titles for the two pages, passed to the adapter; setupWithViewPager then creates the
        // tabs from that adapter, so the page count and titles must agree.
        String[] titles = new String[2];
        titles[0] = getResources().getString(R.string.cloud_game);
        titles[1] = getResources().getString(R.string.cloud_pc);

        TabLayout tabLayout = view.findViewById(R.id.id_tabLayout);
        tabLayout.setTabRippleColor(ColorStateList.valueOf(this.getContext().getResources().getColor(android.R.color.white)));
        TabSelectListener tabSelectListener = new TabSelectListener(MainFragment.this);
        tabLayout.addOnTabSelectedListener(tabSelectListener);
        viewPager = view.findViewById(R.id.id_vp2_home);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is moved to resumed
        // and the other stays started.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(MainFragment.this, this.getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, titles);
        viewPager.setAdapter(tabPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    /**
     * These lifecycle overrides only forward to the base class.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * applyDimension with COMPLEX_UNIT_PX returns its value unchanged, so selected text ends up at
     * 22sp and unselected at 16sp. Each TextView is made on first use, and later calls only change
     * its text.
     */
    public static void styleTab(MainFragment mainFragment, TabLayout.Tab tab, boolean isSelected) {
        if (isSelected) {
            if (mainFragment.selectedTabView == null) {
                mainFragment.selectedTabView = new TextView(mainFragment.getActivity());

                float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 22, mainFragment.getResources().getDisplayMetrics());
                mainFragment.selectedTabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                mainFragment.selectedTabView.setTextColor(mainFragment.getResources().getColor(R.color.c_2BABE7));
            }
            mainFragment.selectedTabView.setText(tab.getText());
            tab.setCustomView(mainFragment.selectedTabView);
        } else {
            if (mainFragment.unselectedTabView == null) {
                mainFragment.unselectedTabView = new TextView(mainFragment.getActivity());

                float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 16, mainFragment.getResources().getDisplayMetrics());
                mainFragment.unselectedTabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                mainFragment.unselectedTabView.setTextColor(mainFragment.getResources().getColor(R.color.c_313131));
            }

            mainFragment.unselectedTabView.setText(tab.getText());
            tab.setCustomView(mainFragment.unselectedTabView);
        }
    }

}
