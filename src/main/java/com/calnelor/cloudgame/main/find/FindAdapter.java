/*
 * Adds titles to the main pager adapter. Titles and fragments are parallel lists, so the title at
 * index i labels the fragment at index i.
 */
package com.calnelor.cloudgame.main.find;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.calnelor.cloudgame.main.MainPagerAdapter;

import java.util.ArrayList;

/**
 * Titled pages, in list order; only the current page is resumed.
 */
public class FindAdapter extends MainPagerAdapter {
    private final ArrayList<String> titles;

    public FindAdapter(FragmentManager fm, ArrayList<String> titles, ArrayList<Fragment> fragments) {
        super(fm, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles list must be at least as long as the fragment list, or this throws
        // IndexOutOfBoundsException.
        return titles.get(position);
    }
}
