/*
 * Asks the application-wide ConnectivityManager, so no screen is needed; the result is true only
 * when an active network exists and is connected, and false when there is none.
 */
package com.calnelor.live.util

import android.content.Context
import android.net.ConnectivityManager
import com.calnelor.cloudgame.application.CloudGameApplication

/**
 * Network state of the device.
 */
object NetworkUtil {

    fun isNetworkAvailable(): Boolean {
        val manager = CloudGameApplication.getContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
