/*
 * Defines a chain of ad sources in which each provider may hold a next one. Display falls through
 * to the next provider when loading fails. Destroy calls and key events are also passed down the
 * chain.
 */
package app.ads

import android.app.Application
import android.content.Context
import android.view.KeyEvent
import android.view.ViewGroup

abstract class AdProvider {

    var next: AdProvider? = null
    val timeoutMillis = 5000

    abstract fun init(app: Application)
    abstract fun show(context: Context, group: ViewGroup, listener: AdEventListener)

    /**
     * 销毁广告对象。
     */
    open fun destroy() {
        next?.destroy()
    }

    /**
     * 展示广告。加载失败时交给下一个广告提供者展示。
     */
    fun showWithFallback(context: Context, group: ViewGroup, listener: AdEventListener) {
        // With a successor, this provider's listener is wrapped so that a load failure starts the
        // successor's own fallback chain, while success and close go straight to the caller. The
        // last provider passes the caller's listener through unchanged.
        next?.let {
            show(
                context, group,
                object : AdEventListener {
                    override fun onLoadFailed() {
                        next?.showWithFallback(context, group, listener)
                    }

                    override fun onLoadSuccess() = listener.onLoadSuccess()

                    override fun onClose() = listener.onClose()
                }
            )
        } ?: show(context, group, listener)
    }

    /**
     * 如果重写这个方法，一定要调用`super.dispatchKeyEvent`并且根据返回值决定是否继续往下调用。
     */
    open fun dispatchKeyEvent(keyCode: Int, event: KeyEvent): Boolean {
        next?.let {
            // The first provider down the chain that returns true stops dispatch, so later
            // providers never see the event.
            if (it.dispatchKeyEvent(keyCode, event)) return true
        }
        return false
    }
}
