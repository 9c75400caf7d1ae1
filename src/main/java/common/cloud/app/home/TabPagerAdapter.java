package common.cloud.app.home;

import androidx.fragment.app.FragmentManager;

import com.calnelor.cloudgame.main.MainFragment;
import com.calnelor.cloudgame.main.find.FindAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The game home's pages (MainFragment.fragments) under their titles. behavior is always 1
 * (resume only the current page), as FindAdapter does.
 */
public class TabPagerAdapter extends FindAdapter {

    public TabPagerAdapter(MainFragment fragment, FragmentManager fm, int behavior, String[] titles) {
        super(fm, new ArrayList<>(Arrays.asList(titles)), new ArrayList<>(fragment.fragments));
    }
}
