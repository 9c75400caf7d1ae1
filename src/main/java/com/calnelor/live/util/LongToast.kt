/*
 * Shows long toasts through the application context, so callers need no Context.
 */
package com.calnelor.live.util

import android.widget.Toast
import com.calnelor.cloudgame.application.CloudGameApplication

object LongToast {
    fun show(hint: String) {
        Toast.makeText(CloudGameApplication.getInstance(), hint, Toast.LENGTH_LONG).show()
    }
}
