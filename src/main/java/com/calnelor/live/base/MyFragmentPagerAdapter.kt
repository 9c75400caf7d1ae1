/*
 * Serves a fixed array of fragments to a ViewPager2. The count is the array length, and position n
 * always returns the same fragments[n] instance.
 */
package com.calnelor.live.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/** Pages made of the given fragments. */
class MyFragmentPagerAdapter(activity: FragmentActivity, private val fragments: Array<Fragment>) :
    FragmentStateAdapter(activity) {
    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int) = fragments[position]
}
