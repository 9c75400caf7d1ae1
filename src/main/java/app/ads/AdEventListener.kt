package app.ads

/**
 * 开屏广告事件回调，所有方法默认空实现。
 */
interface AdEventListener {
    fun onLoadSuccess() {}
    fun onLoadFailed() {}
    fun onAdShown() {}
    fun onAdFailed() {}
    fun onClose() {}
}
