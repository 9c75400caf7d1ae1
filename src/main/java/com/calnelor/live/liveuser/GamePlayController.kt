package com.calnelor.live.liveuser

import android.view.KeyEvent
import app.controller.view.GamePlayHandler
import com.calnelor.cloudgame.bean.GamePlayConfigBean
import com.calnelor.live.LiveActivity

/**
 * The room's game for a visitor granted control, played with the game screen's own code
 * (BaseGamePlayActivity); the game layout must already be in the room's player area.
 */
class GamePlayController(private val activity: LiveActivity) : GamePlayHandler {
    override fun dispatchKeyEvent(event: KeyEvent?) = activity.handleDispatchKeyEvent(event)

    override fun pauseGame() = activity.onGamePause()

    override fun setGameConfig(bean: GamePlayConfigBean) = activity.applyPlayConfig(bean)

    override fun initGame(bean: GamePlayConfigBean) = activity.initGamePlay(bean)

    override fun onGameStart() = activity.restartPlay()

    /** Control is gone: the player is stopped and released. */
    override fun pausePlay() = activity.releaseGame()

    override fun resumePlay() = activity.onGameResume()
}
