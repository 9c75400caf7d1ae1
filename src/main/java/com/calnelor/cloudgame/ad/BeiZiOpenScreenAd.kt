/*
 * Wraps the BeiZi fusion SDK's splash ad as an AdProvider. init registers the app id from
 * resources. show creates, loads and displays a splash in the given container and maps its
 * callbacks onto the AdEventListener. destroy cancels the current splash.
 */
package com.calnelor.cloudgame.ad

import android.app.Application
import android.content.Context
import android.view.KeyEvent
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import app.ads.AdEventListener
import app.ads.AdProvider
import app.util.DisplayUtils
import com.beizi.fusion.BeiZis
import com.beizi.fusion.SplashAd
import com.calnelor.cloudgame.R
import logging.AdLogger

class BeiZiOpenScreenAd : AdProvider(), DefaultLifecycleObserver {

    private var splashAd: SplashAd? = null

    override fun init(app: Application) {
        BeiZis.init(app, app.getString(R.string.beizi_ad_id))
    }

    override fun show(context: Context, viewGroup: ViewGroup, adListener: AdEventListener) {
        // Each show creates a new SplashAd and overwrites the field. It uses timeoutMillis from
        // AdProvider as the load timeout.
        splashAd = SplashAd(
            context, null, context.getString(R.string.beizi_ad_screen_id),
            object : com.beizi.fusion.AdListener {
                override fun onAdClicked() {
                    AdLogger.debug("---", "onAdClicked") }

                override fun onAdLoaded() {
                    // The ad is displayed only after it has loaded, into the container that was
                    // passed to show.
                    if (splashAd != null) {
                        splashAd?.show(viewGroup)
                    }
                }

                // Shown and tick events are not forwarded, so the caller never receives onAdShown
                // from this provider.
                override fun onAdShown() {
                }

                override fun onAdTick(millisUntilFinished: Long) {
                }

                override fun onAdClosed() {
                    //广告关闭
                    AdLogger.debug("---", "onAdClosed")
                    adListener.onClose()
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    //广告加载失败
                    AdLogger.debug("---", "onAdFailedToLoad$errorCode")
                    adListener.onLoadFailed()
                }
            }, timeoutMillis.toLong()
        )
        // Requests a splash sized to the full display width and height.
        splashAd?.loadAd(DisplayUtils.getWidth(context), DisplayUtils.getHeight(context))
        splashAd?.setSupportRegionClick(true)
    }

    override fun destroy() {
        super.destroy()
        splashAd?.cancel(null)
    }

    /**
     * Returns true only for the Home and Back keys, and false for every other key code.
     */
    override fun dispatchKeyEvent(keyCode: Int, event: KeyEvent): Boolean {
        return keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK
    }
}
