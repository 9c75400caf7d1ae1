package com.client.app

import com.calnelor.cloudgame.application.CloudGameApplication
import cn.raldavik.cpc.R
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * A game's hot value (its play count) as the game rows show it: from 10000 up in units of 万 with one decimal, halves rounded up.
 */
object HotValueFormatter {
    fun getHotValue(playNumber: Int): String {
        val value = if (playNumber < 10000) playNumber.toString() else BigDecimal(playNumber).movePointLeft(4).setScale(1, RoundingMode.HALF_UP).toPlainString() + "万"
        return CloudGameApplication.getContext().getString(R.string.hot_value, value)
    }
}
