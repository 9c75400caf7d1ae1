/*
 * setViewPager rebuilds the row from the titles, one centered TextView per title, where the
 * title's index is its page index. It then registers a page callback that recolors every title
 * whenever the pager selects a page.
 */
package com.calnelor.live.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2

/** A row of page titles for a ViewPager2: a tap opens the page, the current title is white. */
class SlidingTabLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    fun setViewPager(pager: ViewPager2, titles: Array<String>) {
        // Clearing first keeps repeated calls from stacking a second set of titles.
        removeAllViews()
        titles.forEachIndexed { i, title ->
            addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                // Padding is in raw pixels, not dp.
                setPadding(24, 0, 24, 0)
                setOnClickListener { pager.currentItem = i }
            }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
        // Titles keep their default color until the pager reports a selected page. With three
        // titles and position 1, title 1 turns white and titles 0 and 2 gray.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                for (i in 0 until childCount) {
                    getTitleView(i).setTextColor(if (i == position) Color.WHITE else Color.GRAY)
                }
            }
        })
    }

    /**
     * Valid only for 0..childCount-1; only TextViews are added, so the cast holds for those
     * indices.
     */
    fun getTitleView(index: Int) = getChildAt(index) as TextView
}
