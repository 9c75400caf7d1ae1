/*
 * Sets up a danmaku view for live scrolling comments and adds single text comments to it on
 * request. The constructor configures the shared DanmakuContext, registers itself as the draw
 * callback and prepares the view with a parser that supplies an empty collection, so the view
 * starts with no comments. When the view reports it is prepared, prepared() starts playback, and
 * sendDanmaku() then adds items to the running view.
 */
package com.calnelor.live.view

import android.app.Activity
import android.graphics.Color
import com.calnelor.cloudgame.application.CloudGameApplication
import util.DensityUtil
import master.flame.danmaku.controller.DrawHandler
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.DanmakuTimer
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer
import master.flame.danmaku.ui.widget.DanmakuView

class DanmakuPresenter(val danmakuView: DanmakuView, activity: Activity) : DrawHandler.Callback {
    val danmakuContext = DanmakuContext.create()

    init {
        val display = activity.windowManager.defaultDisplay
        // The argument is whole milliseconds per display frame, e.g. a 60 Hz display gives 1000 /
        // 60 = 16.67, truncated to 16.
        danmakuContext.s((1000 / display.refreshRate).toInt())
        danmakuContext.l()
        var maxLinesPair = LinkedHashMap<Int, Int>()
        maxLinesPair[1] = 4 // 滚动弹幕最大显示4行
        var overlappingEnablePair = LinkedHashMap<Int, Boolean>()
        overlappingEnablePair[6] = true // 设置该类型弹幕不允许重叠
        overlappingEnablePair[4] = true // 设置该类型弹幕不允许重叠
        danmakuContext.setDanmakuStyle(2, 3F)
            .setDuplicateMergingEnabled(false)
            .setScrollSpeedFactor(1.2F)
            .setScaleTextSize(1.2F)
            .setCacheStuffer(SpannedCacheStuffer(), null)
            .setMaximumLines(maxLinesPair)
            .preventOverlapping(overlappingEnablePair)
        val mAnimatedParser = DanmakuParserFactory()

        // The callback must be set before prepare(), since prepared() is what starts the view.
        danmakuView.setCallback(this)

        danmakuView.prepare(mAnimatedParser, danmakuContext)
        danmakuView.showFPS(false)
        danmakuView.enableDanmakuDrawingCache(true)
    }

    fun sendDanmaku(content: String) {
        // Returns without adding anything when the factory yields null or the text is empty.
        val danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1)
        if (danmaku == null || content.isEmpty()) return
        danmaku.text = content
        danmaku.padding = DensityUtil.dp2px(CloudGameApplication.getContext(), 7f)
        danmaku.priority = 0
        danmaku.isLive = true
        // Scheduled one second after the view's current time.
        danmaku.setTime(danmakuView.getCurrentTime() + 1000)
        danmaku.textSize = DensityUtil.dp2px(CloudGameApplication.getContext(), 12f)
        danmaku.textColor = Color.WHITE
        danmaku.textShadowColor = Color.parseColor("#000000")
        danmakuView.addDanmaku(danmaku)
    }

    /**
     * Empty overrides that the callback interface requires. Only prepared() acts.
     */
    override fun updateTimer(timer: DanmakuTimer) {
    }

    override fun danmakuShown(danmaku: BaseDanmaku) {
    }

    override fun drawingFinished() {
    }

    override fun prepared() {
        danmakuView.start()
    }

}
