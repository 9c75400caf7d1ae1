/*
 * Shows a WindMill SDK splash ad as one link in the AdProvider chain. It turns SDK callbacks into
 * AdEventListener calls. init must start the SDK once with the app before show is called. show
 * keeps the listener, builds a request for the stored user id and loads and displays the ad into
 * the given group. Load failure reports onLoadFailed, which lets showWithFallback move on to the
 * next provider.
 */
package app.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.KeyEvent
import android.view.ViewGroup
import com.windmill.sdk.WindMillAd
import com.windmill.sdk.WindMillError
import com.windmill.sdk.models.AdInfo
import com.windmill.sdk.splash.IWMSplashEyeAd
import com.windmill.sdk.splash.WMSplashAd
import com.windmill.sdk.splash.WMSplashAdListener
import com.windmill.sdk.splash.WMSplashAdRequest
import util.PreferenceUtil

class WindMillSplashAd : AdProvider(), WMSplashAdListener {

    private var splashAd: WMSplashAd? = null

    private var listener: AdEventListener? = null

    override fun destroy() {
        // The rest of the chain is destroyed before this provider's own splash ad.
        super.destroy()
        splashAd?.destroy()
    }

    override fun init(app: Application) {
        WindMillAd.sharedAds().apply {
            setPersonalizedAdvertisingOn(true)
            setDebugEnable(false)
            startWithAppId(app, "YOUR_WINDMILL_APP_ID")
        }
    }

    override fun show(context: Context, group: ViewGroup, listener: AdEventListener) {
        // Stored so that the SDK callbacks below reach this caller; a later show call replaces it.
        // With fallback this may be the wrapping listener.
        this.listener = listener
        val userId = PreferenceUtil.getString(context, "user_id", "")
        val request =
            WMSplashAdRequest("YOUR_SPLASH_PLACEMENT_ID", userId, null)
        request.disableAutoHideAd = true
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here. This object is the SDK listener for the request.
        splashAd = WMSplashAd(context as Activity, request, this)
        splashAd?.loadAdAndShow(group)
    }

    override fun dispatchKeyEvent(keyCode: Int, event: KeyEvent): Boolean {
        return super.dispatchKeyEvent(keyCode, event)
    }

    override fun onSplashAdSuccessLoad(placementId: String) {
        listener?.onLoadSuccess()
    }

    override fun onSplashAdFailToLoad(error: WindMillError, placementId: String) {
        // Under showWithFallback this hands display to the next provider.
        listener?.onLoadFailed()
    }

    override fun onSplashAdSuccessPresent(info: AdInfo?) {
    }

    override fun onSplashAdClicked(info: AdInfo?) {
    }

    override fun onSplashClosed(info: AdInfo?, ad: IWMSplashEyeAd?) {
        listener?.onClose()
    }

}
