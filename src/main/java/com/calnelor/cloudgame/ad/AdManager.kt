/*
 * Chooses and runs the splash-screen ad provider, and holds back its close event while the host is
 * in the background. init builds the provider chain and starts observing the lifecycle. showAd
 * wraps the caller's listener so that only onClose goes through notifyAdClosed, which reads the
 * resumed flag kept by onPause and onResume.
 */
package com.calnelor.cloudgame.ad

import android.app.Application
import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.ads.AdEventListener
import app.ads.AdProvider
import app.ads.WindMillSplashAd
import logging.AdLogger
import com.qq.e.comm.managers.setting.GlobalSetting
import java.util.HashMap

class AdManager: DefaultLifecycleObserver {
    var screenAd: AdProvider? = null
        private set
    // true while in the foreground; a close reported in the background is delivered on the next resume
    private var resumed = false
    private var listener: AdEventListener? = null

    fun init(app: Application, isOnad: Boolean, lifecycle: Lifecycle) {
        AdLogger.info("AdManager init","onad sdk初始化 $isOnad")
        val gsMap = HashMap<String,Boolean>()
        gsMap["hieib"] = false
        GlobalSetting.setConvOptimizeInfo(gsMap)
        // When isOnad is true, the provider is created by class name through reflection. Otherwise
        // BeiZi is the primary provider, with a WindMill splash provider set as its next.
        if (isOnad) {
            screenAd = Class.forName("com.calnelor.cloudgame.ad.LingyeScreenAd").newInstance() as AdProvider
            screenAd?.init(app)
        } else {
            screenAd = BeiZiOpenScreenAd::class.java.newInstance()
            screenAd?.init(app)
            screenAd?.next = WindMillSplashAd::class.java.newInstance()
            screenAd?.next?.init(app)
        }
        // Registered after the provider is built, so onDestroy always has a screenAd to destroy.
        lifecycle.addObserver(this)
    }

    fun showAd(context: Context, viewGroup: ViewGroup, adListener: AdEventListener) {
        // Kept so notifyAdClosed can reach the caller; a later showAd call replaces it.
        this.listener = adListener
        screenAd?.showWithFallback(context, viewGroup, ForwardingListener(adListener, this))
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        screenAd?.destroy()
    }

    override fun onPause(owner: LifecycleOwner) {
        resumed = false
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Example: onPause sets resumed to false, then a close arriving in the background sets it
        // to true. This resume finds true and calls notifyAdClosed, which then delivers onClose.
        if (resumed) {
            notifyAdClosed()
        }
        resumed = true
    }

    private fun notifyAdClosed() {
        if (resumed) {
            listener?.onClose()
        } else {
            resumed = true
        }
    }

    private class ForwardingListener(
        private val delegate: AdEventListener,
        private val manager: AdManager
    ) : AdEventListener {
        override fun onAdShown() {
            delegate.onAdShown()
        }

        override fun onAdFailed() {
            delegate.onAdFailed()
        }

        override fun onLoadSuccess() = delegate.onLoadSuccess()

        override fun onLoadFailed() = delegate.onLoadFailed()

        override fun onClose() {
            manager.notifyAdClosed()
        }
    }
}
