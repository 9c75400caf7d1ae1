/*
 * A seek bar whose range is fixed at 0..100 in init, with a one-method listener that
 * setOnProgressListener wraps into the platform seek bar listener, replacing any listener set
 * before.
 */
package com.calnelor.live.view

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar

/** A 0..100 slider that reports each change the user drags to. */
class DragProgressView(context: Context, attrs: AttributeSet?) : AppCompatSeekBar(context, attrs) {
    fun interface OnProgressChangeListener {
        fun onProgressChanged(progress: Int)
    }

    init {
        max = 100
    }

    fun setOnProgressListener(listener: OnProgressChangeListener) {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            // fromUser is not read, so progress set from code is reported the same way as a drag;
            // touch start and stop are ignored.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) =
                listener.onProgressChanged(progress)

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }
}
