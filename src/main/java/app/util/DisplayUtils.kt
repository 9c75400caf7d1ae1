package app.util

import android.content.Context

/**
 * Size of the display in pixels.
 */
object DisplayUtils {

    fun getWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
