/*
 * Builds the discovery screen: a search bar that opens the search page, and a tab strip bound to a
 * pager of per-category game lists. onCreateView seeds a tab list with one all-games entry
 * (classify id -1) and starts an asynchronous game-type request whose callback receives this
 * fragment and that list. setupTabs turns each tab into a FindGameFragment page that carries its
 * classify id. It reads viewPager and tabLayout, so it can only run after onCreateView has
 * assigned them.
 */
package com.calnelor.cloudgame.main.find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.raldavik.cpc.R;

import com.google.android.material.tabs.TabLayout;
import com.calnelor.cloudgame.BaseFragment;
import com.calnelor.cloudgame.FragmentContainerActivity;
import com.calnelor.cloudgame.http.model.GameTypeModel;
import com.calnelor.cloudgame.search.SearchFragment;
import com.calnelor.cloudgame.widget.ScrollViewPager;

import app.shared.core.network.AppComponent;
import com.client.app.main.find.GameTypeCallback;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment {
    public ScrollViewPager viewPager;

    public TabLayout tabLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        view.findViewById(R.id.id_search_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens SearchFragment, named by its class, inside FragmentContainerActivity with
                // no extra arguments.
                FragmentContainerActivity.start(activity, SearchFragment.class.getName(), null);
            }
        });
        tabLayout = view.findViewById(R.id.id_tab_layout);
        viewPager = view.findViewById(R.id.id_viewpager);

        GameTypeModel.GameTypeItemBean tab = new GameTypeModel.GameTypeItemBean();
        // -1 marks the all-games tab and reaches its page as the classify_id argument.
        tab.classifyId = -1;
        tab.name = "全部游戏";
        ArrayList<GameTypeModel.GameTypeItemBean> tabs = new ArrayList<>();
        tabs.add(tab);
        AppComponent.Holder.INSTANCE.getApi().getGameTypes().enqueue(new GameTypeCallback(this, tabs));
        return view;
    }

    /**
     * A null or empty list returns early, so the pager gets no adapter and the tab strip stays
     * empty. For tabs [all games (-1), category 3], two pages are built with classify_id -1 and 3,
     * and their titles keep the same order.
     */
    public static void setupTabs(FindFragment fragment, List<GameTypeModel.GameTypeItemBean> tabs) {
        if (tabs == null || tabs.size() < 1) {
            return;
        }
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            titles.add(tabs.get(i).name);
            int classifyId = tabs.get(i).classifyId;
            Fragment gameFragment = new FindGameFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("classify_id", classifyId);
            gameFragment.setArguments(bundle);
            fragments.add(gameFragment);
        }
        // Pages are added to this fragment's child manager.
        FindAdapter adapter = new FindAdapter(fragment.getChildFragmentManager(), titles, fragments);
        fragment.viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive, so neighbouring categories are not
        // rebuilt on every swipe.
        fragment.viewPager.setOffscreenPageLimit(1);
        // TabLayout builds its tabs from the adapter's page titles and keeps tab and page
        // selection in step in both directions.
        fragment.tabLayout.setupWithViewPager(fragment.viewPager);
    }
}
