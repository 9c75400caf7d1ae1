package com.calnelor.live.view

import android.app.Activity
import android.graphics.Color
import com.calnelor.cloudgame.application.CloudGameApplication
import util.DensityUtil
import m6.c_2
import master.flame.danmaku.ui.widget.DanmakuView
import n6.f
import o6.d_2
import o6.k_2

/**
 * Registers itself as the view's callback at construction.
 */
class DanmakuPresenter(val danmakuView: DanmakuView, activity: Activity) : c_2.d_2 {
    val danmakuContext = d_2.b()

    init {
        val display = activity.windowManager.defaultDisplay
        // The argument is the frame time in whole milliseconds. A 60 Hz display gives 16,
        // truncated from 16.67, and 120 Hz gives 8.
        danmakuContext.s((1000 / display.refreshRate).toInt())
        danmakuContext.l()
        var maxLinesPair = LinkedHashMap<Int, Int>()
        maxLinesPair[1] = 4 // 滚动弹幕最大显示4行
        var overlappingEnablePair = LinkedHashMap<Int, Boolean>()
        overlappingEnablePair[6] = true // 设置该类型弹幕不允许重叠
        overlappingEnablePair[4] = true // 设置该类型弹幕不允许重叠
        danmakuContext.n(2, 3F)
            .q(false)
            .v(1.2F)
            .u(1.2F)
            .m(k_2(), null)
            .t(maxLinesPair)
            .j(overlappingEnablePair)
        val mAnimatedParser = DanmakuParserFactory()

        danmakuView.setCallback(this)

        danmakuView.t(mAnimatedParser, danmakuContext)
        danmakuView.v(false)
        danmakuView.l(true)
    }

    fun sendDanmaku(content: String) {
        val danmaku = danmakuContext.A.b(1)
        // Nothing is sent when content is empty or no danmaku could be created.
        if (danmaku == null || content.isEmpty()) return
        danmaku.c = content
        danmaku.n = DensityUtil.dp2px(CloudGameApplication.getContext(), 7f)
        danmaku.o = 0
        danmaku.z = true
        danmaku.B(danmakuView.getCurrentTime() + 1000)
        danmaku.l = DensityUtil.dp2px(CloudGameApplication.getContext(), 12f)
        danmaku.g = Color.WHITE
        danmaku.j = Color.parseColor("#000000")
        danmakuView.k(danmaku)
    }

    /**
     * Empty overrides that the callback interface requires. Only f() acts.
     */
    override fun a(event: f) {
    }

    override fun e(danmaku: n6.d_2) {
    }

    override fun c() {
    }

    override fun f() {
        danmakuView.w()
    }

}
