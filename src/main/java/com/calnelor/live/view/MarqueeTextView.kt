/*
 * The marquee runs only while the view is selected, so startScroll and stopScroll toggle
 * selection. A repeat limit of -1 loops without end, and resetScroll puts the scroll offset back
 * at the start.
 */
package com.calnelor.live.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A one-line text that scrolls (marquee) while started. */
class MarqueeTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
    }

    fun resetScroll() = scrollTo(0, 0)

    fun startScroll() {
        isSelected = true
    }

    fun stopScroll() {
        isSelected = false
    }
}
