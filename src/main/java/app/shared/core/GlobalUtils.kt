/*
 * Holds login-wide helpers in one singleton: a shared flag, saving the login reply to preferences,
 * and a WeChat install check.
 */
package app.shared.core

import android.content.Context
import com.calnelor.cloudgame.http.bean.LoginBean
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import util.PreferenceUtil

object GlobalUtils {
    /** Set after each login. */
    var needLoadCloudPCData = false

    /** Stores the logged-in user where the app reads it (prefs "cloud_game_pref"). */
    fun saveUserInfoAfterLoginOrBinding(context: Context, bean: LoginBean) {
        PreferenceUtil.putString(context, "user_token", bean.token)
        PreferenceUtil.putString(context, "user_id", bean.userId.toString())
        PreferenceUtil.putString(context, "t_id", bean.tId.toString())
        // A null phone is stored as an empty string.
        PreferenceUtil.putString(context, "user_phone", bean.phone ?: "")
        // True only when realUser is present and its certUserStatus equals 1; a missing realUser
        // stores false.
        PreferenceUtil.putBoolean(context, "user_cert", bean.realUser?.certUserStatus == 1)
    }

    /**
     * The API object is created with a null app id just to ask about installation.
     */
    fun isWxAppInstalled(context: Context): Boolean = WXAPIFactory.createWXAPI(context, null).isWXAppInstalled
}
