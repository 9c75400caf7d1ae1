package app.util

import android.provider.Settings
import com.calnelor.cloudgame.application.CloudGameApplication

/**
 * The id of this device as the system gives it (Settings.Secure.ANDROID_ID).
 */
object DeviceIdProvider {

    @JvmStatic
    fun getDeviceId(): String? =
        Settings.Secure.getString(CloudGameApplication.getContext().contentResolver, Settings.Secure.ANDROID_ID)
}
