/*
 * Keeps a process-wide list of activities in push order, with the latest push treated as the top.
 */
package app.util

import android.app.Activity
import java.util.ArrayList

object ActivityStack {

    private val activities: MutableList<Activity> = ArrayList()

    public fun push(activity: Activity) {
        activities.add(activity)
    }

    public fun top(): Activity? {
        if (activities.size > 0) {
            return activities[activities.size - 1]
        }
        return null
    }

    public fun pop(activity: Activity) {
        // This removes the given activity wherever it sits in the list, not only at the top.
        activities.remove(activity)
    }
}
