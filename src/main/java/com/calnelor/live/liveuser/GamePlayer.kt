package com.calnelor.live.liveuser

import android.view.KeyEvent
import app.controller.view.GamePlayHandler
import com.calnelor.cloudgame.bean.GamePlayConfigBean
import com.calnelor.live.LiveActivity

/**
 * The host's own game in its live room (Landlord's delegate): the game screen of the activity
 * (BaseGamePlayActivity) inside the room's player area.
 */
class GamePlayer(private val activity: LiveActivity) : GamePlayHandler {

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean = activity.handleDispatchKeyEvent(event)

    /** The first config sets up the game screen; later ones only replace the play config. */
    override fun updateConfig(bean: GamePlayConfigBean) {
        if (activity.mIsPlayerStart) activity.applyPlayConfig(bean) else activity.initGamePlay(bean)
    }

    /** A new config (another game started for the room): applied, then the stream restarts. */
    override fun onGamePlayConfig(bean: GamePlayConfigBean) {
        if (activity.mIsPlayerStart) activity.updateGamePlay(bean)
    }

    override fun release() = activity.releaseGame()
}
