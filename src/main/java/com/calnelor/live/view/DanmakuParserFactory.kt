package com.calnelor.live.view

import master.flame.danmaku.danmaku.model.IDanmakus
import master.flame.danmaku.danmaku.model.android.Danmakus
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser

/**
 * Its only override returns a new Danmakus on each call.
 */
class DanmakuParserFactory : BaseDanmakuParser() {
    override fun parse(): IDanmakus {
        return Danmakus()
    }
}
