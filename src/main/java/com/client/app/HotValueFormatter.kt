package com.client.app

import com.calnelor.cloudgame.application.CloudGameApplication
import cn.raldavik.cpc.R
import java.util.Locale

/**
 * A game's hot value (its play count) as the game rows show it: from 10000 up in units of 万 with one decimal.
 */
object HotValueFormatter {
    fun getHotValue(playNumber: Int): String {
        val value = if (playNumber < 10000) playNumber.toString() else String.format(Locale.ROOT, "%.1f万", playNumber / 10000f)
        return CloudGameApplication.getContext().getString(R.string.hot_value, value)
    }
}
