package com.calnelor.live.liveuser

import android.view.KeyEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.calnelor.cloudgame.bean.GamePlayConfigBean
import com.calnelor.live.bean.ApplyControlBean
import com.calnelor.live.bean.ChatBean

/**
 * A role in the live room (Visitor or Landlord) as LiveActivity drives it. Each member does
 * nothing by default; each role overrides its own. The activity's lifecycle reaches
 * onResume/onPause/onStop/onDestroy (the role is added as a lifecycle observer).
 */
interface ILiveUser : LifecycleObserver {
    val isGamePlaying: Boolean get() = false

    /** The user's own mic stream, when the user holds a seat. */
    fun getAudioController(): AudioController? = null
    fun getVoicePlayer(): AudioPlayer? = null
    fun getStreamPlayer(): AudioPlayer? = null
    fun getMicVoicePlayer(): AudioPlayer? = null
    fun initViews() {}
    fun initPlayerLayout() {}
    fun refreshView() {}
    fun resetViewState() {}
    fun updatePlayback() {}
    fun updateGameButtons() {}
    fun hideGameControls() {}
    fun onEnter() {}
    fun onRoomReady() {}
    fun onRoomPause() {}
    fun onChatMessage(info: ChatBean, self: Boolean) {}
    fun onApplyControlChanged(bean: ApplyControlBean?) {}
    fun onKeyboardHeightChanged() {}
    fun onWindowFocus() {}
    fun onExit() {}
    fun onLeave() {}
    fun onDetach() {}
    fun onViewAttach() {}
    fun release() {}
    fun showCloseRoomDialog() {}
    fun setSound(voice: Int, sound: Int) {}
    fun isControlEnabled(): Boolean = false
    fun switchPlayMode() {}
    fun applyKeyboardSettings() {}
    fun dispatchKeyEvent(event: KeyEvent?): Boolean = false
    fun startGamePlay() {}
    fun pauseGame() {}
    fun pausePlay() {}
    fun resumePlay() {}
    fun setGameConfig(bean: GamePlayConfigBean) {}
    fun initGame(bean: GamePlayConfigBean) {}
    fun onGameStart() {}
    fun onGamePlayConfig(gamePlayConfig: GamePlayConfigBean) {}
    fun updateConfig(gamePlayConfig: GamePlayConfigBean) {}

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {}
}
