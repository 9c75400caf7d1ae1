/*
 * Drives the live room screen for a viewer who is not the host. It binds click handlers on the
 * activity's portrait and landscape views, redraws the follow, control and mic-seat buttons from
 * the room detail, and picks which audio and video players run. refreshView is the central path:
 * it first calls updatePlayback. When this viewer's own seat has been granted control and a
 * connect sequence is present, updatePlayback swaps the watched stream for an inflated game-play
 * layout driven by a GamePlayController, and swaps back when control is lost. Server replies for
 * follow, control and mic applications update the shared room detail and then call refreshView
 * again. One main-thread Handler carries the delayed hiding of the landscape title bar, so any
 * call that clears it also cancels a pending hide.
 */
package com.calnelor.live.liveuser

import android.graphics.Color
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.calnelor.cloudgame.bean.GamePlayConfigBean
import com.calnelor.cloudgame.live.R
import com.calnelor.live.LiveActivity
import com.calnelor.live.bean.ApplyControlBean
import com.calnelor.live.bean.ApplyControlRes
import com.calnelor.live.bean.ApplyMicReq
import com.calnelor.live.bean.ChatBean
import com.calnelor.live.bean.FollowReq
import com.calnelor.live.bean.MicBean
import com.calnelor.live.bean.RoomDetailRes
import com.calnelor.live.bean.RoomReq
import com.calnelor.live.bean.UserInfoRes
import com.calnelor.live.util.KeyboardUtils
import com.calnelor.live.util.LongToast
import com.calnelor.live.view.DanmakuPresenter
import com.calnelor.live.view.MessageControlView
import com.calnelor.live.view.PersonnelControlView
import app.controller.view.GamePlayHandler
import lorderel.HintDialog
import lorderel.ReportDialog
import lorderel.ShareDialog
import logging.AdLogger
import master.flame.danmaku.ui.widget.DanmakuView
import api.ApiCallback
import org.json.JSONObject
import service.RechargeService
import java.util.ServiceLoader

/**
 * Almost every method dereferences the activity with !!, so it is expected to stay set while views
 * and callbacks are live.
 */
class Visitor(private var liveActivity: LiveActivity?) :
    ILiveUser {
    /**
     * Non-null only while this viewer holds game control. updatePlayback creates and clears it,
     * and isGamePlaying, key dispatch and the game lifecycle calls all forward through it.
     */
    private var gamePlayHandler: GamePlayHandler? = null

    /**
     * 申请控制权后的过期计时器
     */
    var applyTimer: CountDownTimer? = null

    /**
     * 麦克风编码播放
     */
    private var micAudio: AudioController? = null

    /**
     * 麦位语音播放
     */
    private var voicePlayer: AudioPlayer? = null

    /**
     * 视频流播放
     */
    private var streamPlayer: AudioPlayer? = null

    /**
     * 弹幕控制器
     */
    private lateinit var danmakuViewHelper: DanmakuPresenter

    /**
     * 弹幕开关
     */
    private var danmakuEnabled = true

    /**
     * 声音开关
     */
    private var soundMuted = false

    /**
     * Shared by every delayed hide. removeCallbacksAndMessages(null) drops all of its pending
     * posts, not only the last one.
     */
    private var mainHandler = Handler(Looper.getMainLooper())

    /**
     * Shared by the portrait and landscape seat views. Each view's tag must hold its Int seat
     * index, which initPlayerLayout and initViews assign before attaching this listener.
     */
    private val micClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            val pos = v!!.tag as Int
            // A tag beyond the current seat list, for instance 5 when only 4 seats came back, is
            // ignored instead of reading past the list.
            if (pos >= (liveActivity?.micList?.size ?: 0)) {
                return
            }

            val info = liveActivity?.micList?.get(pos) ?: return
            // A positive uid means the seat is taken: tapping your own seat offers to leave it,
            // and tapping another user's seat opens the report dialog. An empty seat reacts only
            // when its status is 1, and then applies for that exact seat index.
            if (info.uid > 0) {
                if (info.isSelf) {
                    showLeaveMicDialog()
                } else {
                    ReportDialog(liveActivity!!, info.uid).show()
                }
            } else if (info.status == 1) {
                applyForMic(pos)
            }
        }
    }

    /**
     * Only touches the landscape bar; the safe call makes it a no-op if that layout was never
     * inflated.
     */
    private fun hideRootLayout() {
        val rlRootL = liveActivity?.findViewById<RelativeLayout>(R.id.rl_root_l)
        rlRootL?.visibility = View.GONE
    }

    /**
     * 切换直播房间操作栏的显示状态
     */
    private fun toggleRootLayout(rlRootL: View) {
        // Any pending hide is dropped first, so a hide posted earlier cannot close the bar right
        // after it is reopened. Reopening then starts a fresh 5 second window.
        mainHandler.removeCallbacksAndMessages(null)
        if (rlRootL.visibility == View.VISIBLE) {
            rlRootL.visibility = View.GONE
        } else {
            rlRootL.visibility = View.VISIBLE
            scheduleHideRoot()
        }
    }

    private fun onControlViewClick(view: View) {
        // Restarts the 5 second hide window before asking the server for control, so the landscape
        // bar stays up while the request runs.
        scheduleHideRoot()
        fetchControlApply()
    }

    private fun onVoiceClick(view: View) {
        // Nothing happens without mic permission. An idle mic player starts only if the room
        // allows speaking; otherwise the room's hint is toasted. In every other case, including a
        // missing player, the icon switches to closed and stop is called through a safe call.
        if (liveActivity!!.checkMicPermission()) {
            if (micAudio != null && !micAudio!!.isPlaying) {
                if (liveActivity?.roomDetail?.isCanSpeak == true) {
                    (view as ImageView).setImageResource(R.mipmap.ic_voice_2)
                    micAudio?.start()
                    return
                }
                val hint = liveActivity?.roomDetail?.canNotSpeakHint ?: ""
                LongToast.show(hint)
            } else {
                (view as ImageView).setImageResource(R.mipmap.ic_voice_close_2)
                micAudio?.stop()
            }
        }
    }

    private fun onGiftClick(view: View) {
        liveActivity!!.showGiftList()
    }

    private fun onInputTouch(view: View, event: MotionEvent): Boolean {
        // Lifting a finger in the chat box cancels the pending hide, so the bar does not vanish
        // while typing. Returning false lets the EditText still take focus and open the keyboard.
        if (event.action == MotionEvent.ACTION_UP) {
            mainHandler.removeCallbacksAndMessages(null)
        }
        return false
    }

    private fun onEditorAction(editText: EditText, v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // The activity decides whether the text was sent, and only then is the box cleared, the
        // keyboard hidden and the hide timer restarted. The return value tells the editor whether
        // the action was consumed.
        val sent = liveActivity!!.sendChatText(editText.text.toString())
        if (sent) {
            scheduleHideRoot()
            editText.setText("")
            KeyboardUtils.hideSoftInput(editText)
        }
        return sent
    }

    private fun onBackClick(view: View) {
        liveActivity?.onBackPressed()
    }

    private fun onShareClick(view: View) {
        scheduleHideRoot()
        // Missing room fields fall back to game id 0 and an empty game name.
        ShareDialog(
            liveActivity!!,
            liveActivity!!.roomDetail?.game_id ?: 0,
            liveActivity!!.roomDetail?.game_name ?: ""
        ).show()
    }

    private fun onMenuClick(view: View) {
        scheduleHideRoot()
        liveActivity?.showMoreMenu()
    }

    private fun onSoundClick(view: View) {
        scheduleHideRoot()
        // Muting zeroes both volumes. Unmuting restores the saved voice and game volumes from
        // roomSaveBean, which setSound routes to the players depending on whether this viewer has
        // a seat.
        soundMuted = !soundMuted
        if (soundMuted) {
            setSound(0, 0)
            (view as ImageView).setImageResource(R.mipmap.ic_close_sound)
        } else {
            setSound(liveActivity!!.roomSaveBean.voiceSound, liveActivity!!.roomSaveBean.gameSound)
            (view as ImageView).setImageResource(R.mipmap.ic_sound)
        }
    }

    private fun onBulletScreenClick(view: View) {
        scheduleHideRoot()
        // The flag also gates onChatMessage, so while it is off the view is hidden and no new
        // danmaku are sent to it.
        danmakuEnabled = !danmakuEnabled
        liveActivity!!.findViewById<View>(R.id.danmaku_view)!!.visibility =
            if (danmakuEnabled) View.VISIBLE else View.GONE
        if (danmakuEnabled) {
            (view as ImageView).setImageResource(R.mipmap.ic_bullet_screens)
        } else {
            (view as ImageView).setImageResource(R.mipmap.ic_close_bullet_screens)
        }
    }

    private fun onRechargeClick(view: View) {
        // Takes the first RechargeService provider found by ServiceLoader; first() throws if none
        // is registered.
        ServiceLoader.load(RechargeService::class.java).first()
            .showRecharge(liveActivity!!)
    }

    private fun onUnfollowClick(res: RoomDetailRes, view: View) {
        scheduleHideRoot()
        // The local flag flips only after the server call succeeds. refreshView then rebinds the
        // button, so the next tap follows again.
        liveActivity?.liveApi?.unfollow(FollowReq(res.host_id), object :
            ApiCallback<Any>() {
            override fun onSuccess(data: Any?) {
                res.visitor.is_followed_host = (false)
                refreshView()
            }
        })
    }

    private fun onFollowClick(res: RoomDetailRes, view: View) {
        scheduleHideRoot()
        // Mirror of the unfollow path: success marks the host as followed, and refreshView rebinds
        // the button to unfollow.
        liveActivity?.liveApi?.follow(FollowReq(res.host_id), object :
            ApiCallback<Any>() {
            override fun onSuccess(data: Any?) {
                res.visitor.is_followed_host = (true)
                refreshView()
            }
        })
    }

    private fun onReturnControlClick(view: View) {
        giveUpControlRequest()
    }

    private fun onRefreshControlClick(view: View) {
        scheduleHideRoot()
        fetchControlApply()
    }

    private fun onRequestControlClick(view: View) {
        fetchControlApply()
    }

    private fun onJoinMicClick(view: View) {
        // Both join buttons ask for seat index 0; only the seat views pass their own index.
        applyForMic(0)
    }

    private fun onAddMicClick(view: View) {
        applyForMic(0)
    }

    /**
     * True exactly while a GamePlayHandler exists, that is, from updatePlayback granting control
     * until it sees control withdrawn.
     */
    override val isGamePlaying: Boolean
        get() = gamePlayHandler != null

    override fun onEnter() {
    }

    /**
     * Room readiness only triggers player selection; no views are redrawn here.
     */
    override fun onRoomReady() = updatePlayback()

    /** Fullscreen: the landscape views are set up, with the room detail loaded by then. */
    override fun hideGameControls() = initViews()

    override fun getAudioController(): AudioController? {
        return micAudio
    }

    override fun onApplyControlChanged(bean: ApplyControlBean?) {
        // A null bean writes 0 to both fields, so refreshView falls through to the request-control
        // button instead of the countdown.
        liveActivity?.roomDetail?.visitor?.control_apply_id = (bean?.apply_id ?: 0)
        liveActivity?.roomDetail?.visitor?.apply_expire_deadline = (bean?.apply_expire_deadline ?: 0L)
        refreshView()
    }

    override fun refreshView() {
        AdLogger.d("刷新游客view", "refreshView")
        val res = liveActivity?.roomDetail
        // Without the activity or its room detail nothing can be drawn, so the call is dropped.
        if (liveActivity == null || res == null) {
            return
        }
        // Players are reconciled first, so the mic icon and control buttons below reflect the
        // current seat and control state.
        updatePlayback()

        val micBean = findSelfMic()

        // In landscape the mic icon appears only when a mic player exists, and shows the open icon
        // while it plays.
        if (liveActivity!!.fullScreen) {
            val ivMicrophone =
                liveActivity!!.findViewById<ImageView>(R.id.iv_microphone_l)
            ivMicrophone!!.visibility = if (micAudio == null) View.GONE else View.VISIBLE
            if (micAudio != null) {
                ivMicrophone.setImageResource(if (micAudio!!.isPlaying) R.mipmap.ic_voice_2 else R.mipmap.ic_voice_close_2)
            }
        }

        // The previous countdown is cancelled, so only the timer started below, if any, writes
        // into the control text.
        if (applyTimer != null) {
            applyTimer!!.cancel()
        }
        applyTimer = null

        val tvHot = liveActivity!!.findViewById<TextView>(R.id.tv_hot_l)
        tvHot?.text = liveActivity!!.roomDetail?.hot_score.toString()

        // Landscape and portrait each have their own follow button; text colours are changed only
        // on the portrait one.
        val tvFollow: TextView = if (liveActivity?.fullScreen == true) {
            liveActivity!!.findViewById(R.id.tv_follow_control_l)
        } else {
            liveActivity!!.findViewById(R.id.tv_follow_control)
        }

        if (res.visitor?.is_followed_host == true) {
            tvFollow.text = "已关注"
            if (liveActivity?.fullScreen == false) {
                tvFollow.setTextColor(Color.parseColor("#7B7893"))
            }
            tvFollow.setOnClickListener { v: View -> onUnfollowClick(res, v) }
        } else {
            tvFollow.text = "关注"
            if (liveActivity?.fullScreen == false) {
                tvFollow.setTextColor(Color.WHITE)
            }
            tvFollow.setOnClickListener { v: View -> onFollowClick(res, v) }
        }

        val tvGameName = liveActivity!!.findViewById<TextView>(R.id.tv_game_name)
        val tvRoomState = liveActivity!!.findViewById<TextView>(R.id.tv_room_state)
        val tvControl = liveActivity!!.findViewById<TextView>(R.id.tv_room_control)
        val tvControlL = liveActivity?.findViewById<TextView>(R.id.tv_control_l)
        val tvTimerL = liveActivity?.findViewById<TextView>(R.id.tv_control_timer_l)

        // The optional labels start hidden, and each branch below shows only what it needs.
        tvGameName!!.visibility = View.GONE
        tvControlL?.visibility = View.GONE
        tvTimerL?.visibility = View.GONE
        tvRoomState!!.visibility = View.GONE

        // Status 1, 2 or 4 shows the waiting text with a disabled button. Status 3 decides by
        // play_mode, and any other status shows the closed-room text. Play mode 3 always disables
        // the button; modes 1 and 2 go through the seat and control checks below.
        when (res.status) {
            1, 2, 4 -> {
                tvGameName.visibility = View.VISIBLE
                tvRoomState.visibility = View.VISIBLE
                tvRoomState.text = "房主正在排队中..."
                tvControl.text = "请等待房主开始游戏"
                tvControl.setBackgroundResource(R.drawable.shape_3e3e59_5)
                tvControl.setOnClickListener(null)
            }
            3 -> when (res.play_mode) {
                1, 2 -> {
                    // The checks run in order: all mics ready overrides everything, then this
                    // viewer's own seat, then whether a seat application is possible, and
                    // otherwise the seats-full text.
                    if (liveActivity!!.isAllMicsReady()) {
                        tvControl.text = "房主已锁麦"
                        tvControl.setBackgroundResource(R.drawable.shape_3e3e59_5)
                        tvControl.setOnClickListener(null)
                    } else if (micBean != null) {
                        // Holding control offers to return it. Otherwise an application counts as
                        // pending while its id is positive and its deadline is still ahead.
                        // apply_expire_deadline is in seconds while the clock is in milliseconds,
                        // hence the factor 1000.
                        if (micBean.grant_control_priv) {
                            tvControl.text = "交回控制权"
                            tvControl.setBackgroundResource(R.drawable.shape_fc9918_5)
                            tvControl.setOnClickListener { v: View ->
                                onReturnControlClick(
                                    v
                                )
                            }
                        } else if (res.visitor.control_apply_id > 0 &&
                            System.currentTimeMillis() <
                            res.visitor.apply_expire_deadline * 1000
                        ) {
                            // Example: with a deadline of 1000 s and a clock at 995000 ms,
                            // remainMs is 5000, the label reads 5S, and the countdown ticks down
                            // from there.
                            val remainMs =
                                res.visitor.apply_expire_deadline * 1000 - System.currentTimeMillis()
                            if (liveActivity!!.fullScreen) {
                                tvTimerL?.visibility = View.VISIBLE
                                tvTimerL?.text = "房主处理\n(" + remainMs / 1000 + "S)"
                                // The landscape timer label gets its own text format;
                                // createCountDown picks the format by the view id.
                                applyTimer = createCountDown(tvTimerL!!, remainMs)
                            } else {
                                tvControl.text = "待房主处理（" + remainMs / 1000 + "S）"
                                tvControl.setBackgroundResource(R.drawable.shape_ad6405_5)
                                applyTimer = createCountDown(tvControl!!, remainMs)
                                tvControl.setOnClickListener(null)
                            }
                            // When the countdown finishes it calls refreshView, which, with the
                            // deadline passed, falls into the request-control branch.
                            applyTimer?.start()
                        } else {
                            // With no pending application, landscape shows its separate refresh
                            // control, and portrait turns the main button into a request-control
                            // button.
                            if (liveActivity!!.fullScreen) {
                                tvControlL?.visibility = View.VISIBLE
                                tvControlL?.setOnClickListener { v: View ->
                                    onRefreshControlClick(
                                        v
                                    )
                                }
                            } else {
                                tvControl.text = "申请控制权"
                                tvControl.setBackgroundResource(R.drawable.shape_fc9918_5)
                                tvControl.setOnClickListener { v: View ->
                                    onRequestControlClick(
                                        v
                                    )
                                }
                            }
                        }
                    } else if (liveActivity!!.hasPendingMicApply()) {
                        tvControl.text = "上麦一起玩"
                        tvControl.setBackgroundResource(R.drawable.shape_1ab5ff_5)
                        tvControl.setOnClickListener { v: View -> onJoinMicClick(v) }
                    } else {
                        tvControl.text = "麦位已满，请稍后再试~"
                        tvControl.setBackgroundResource(R.drawable.shape_3e3e59_5)
                        tvControl.setOnClickListener(null)
                    }
                }
                3 -> {
                    tvControl.text = "房主要自己玩一会"
                    tvControl.setBackgroundResource(R.drawable.shape_3e3e59_5)
                    tvControl.setOnClickListener(null)
                }
            }
            else -> {
                tvGameName.visibility = View.VISIBLE
                tvControl.text = "房间已关闭"
                tvControl.setOnClickListener(null)
                tvControl.setBackgroundResource(R.drawable.shape_3e3e59_5)
            }
        }

        // The add-mic and mic views follow the same seat checks. Your own seat shows the mic icon;
        // the possibility of applying shows the join button; otherwise both are hidden. Rooms
        // outside statuses 1 to 4 also drop the join listener.
        val tvAddMicroPhone: TextView = if (liveActivity!!.fullScreen) {
            liveActivity!!.findViewById(R.id.tv_add_microphone_l)
        } else {
            liveActivity!!.findViewById(R.id.tv_add_microphone)
        }
        val ivMicrophone = liveActivity!!.findViewById<ImageView>(R.id.iv_microphone)
        when (res.status) {
            1, 2, 3, 4 -> {
                if (micBean != null) {
                    ivMicrophone!!.visibility = View.VISIBLE
                    tvAddMicroPhone.visibility = View.GONE
                } else if (liveActivity!!.hasPendingMicApply()) {
                    ivMicrophone!!.visibility = View.GONE
                    tvAddMicroPhone.visibility = View.VISIBLE
                    tvAddMicroPhone.setOnClickListener { v: View ->
                        onAddMicClick(
                            v
                        )
                    }
                } else {
                    ivMicrophone!!.visibility = View.GONE
                    tvAddMicroPhone.visibility = View.GONE
                }
            }
            else -> {
                tvAddMicroPhone.setOnClickListener(null)
                tvAddMicroPhone.visibility = View.GONE
                ivMicrophone!!.visibility = View.GONE
            }
        }
    }

    override fun resetViewState() {
        // Returns the screen to its plain watching state; the danmaku view is hidden whatever
        // danmakuEnabled says.
        val danmakuView = liveActivity!!.findViewById<View>(R.id.danmaku_view)
        danmakuView.visibility = View.GONE
        liveActivity?.findViewById<View>(R.id.v_play_click)?.visibility = View.VISIBLE
        // Without game control the full-screen button is offered. With it, join and reconnect are
        // shown only while the room status is 2 or 3.
        if (gamePlayHandler == null) {
            liveActivity!!.findViewById<View>(R.id.iv_full_screen)!!.visibility = View.VISIBLE
            liveActivity!!.findViewById<View>(R.id.tv_join_game)!!.visibility = View.GONE
            liveActivity!!.findViewById<View>(R.id.tv_reconnection)!!.visibility = View.GONE
        } else {
            liveActivity!!.findViewById<View>(R.id.iv_full_screen)!!.visibility = View.GONE

            liveActivity!!.findViewById<View>(R.id.tv_join_game)!!.visibility =
                if (liveActivity?.roomDetail?.status == 2 ||
                    liveActivity?.roomDetail?.status == 3) View.VISIBLE else View.GONE
            liveActivity!!.findViewById<View>(R.id.tv_reconnection)!!.visibility =
                if (liveActivity?.roomDetail?.status == 2 ||
                    liveActivity?.roomDetail?.status == 3) View.VISIBLE else View.GONE
        }
        mainHandler.removeCallbacksAndMessages(null)
        // The stub stays in the hierarchy until initViews inflates it, after which findViewById
        // returns null. While the stub exists the landscape views do not, so the rest is skipped.
        if (liveActivity!!.findViewById<ViewStub>(R.id.vs_title_l) != null) {
            return
        }
        val rlRootL = liveActivity!!.findViewById<RelativeLayout>(R.id.rl_root_l)
        rlRootL!!.visibility = View.GONE
        val messageControlView = liveActivity?.findViewById<View>(R.id.message_control_view)
        messageControlView?.visibility = View.GONE
        // With game control, the activity's game controls and any visible keyboard panel are
        // hidden as well.
        if (gamePlayHandler != null) {
            liveActivity?.hideControls()
            liveActivity?.findViewById<View>(R.id.v_play_click)?.visibility = View.VISIBLE
            val keyboardView = liveActivity?.keyboardPanel
            if (keyboardView != null && keyboardView.visible && liveActivity != null) {
                keyboardView.setVisible(false)
            }
        }
    }

    /**
     * 5秒后隐藏直播房间的操作
     */
    fun scheduleHideRoot() {
        // Every call restarts the window, so the bar hides 5 seconds after the last interaction
        // that called this.
        mainHandler.removeCallbacksAndMessages(null)
        mainHandler.postDelayed(
            { hideRootLayout() },
            5000
        )
    }

    /**
     * This and the other game lifecycle calls are no-ops while no handler exists.
     */
    override fun pauseGame() {
        gamePlayHandler?.pauseGame()
    }

    override fun onChatMessage(info: ChatBean, self: Boolean) {
        // Types 5 and 6 also fly as danmaku in the form name:content while danmaku are on. Every
        // type except 7 goes to the message list.
        if ((info.type == 5 || info.type == 6) && danmakuEnabled) {
            danmakuViewHelper.sendDanmaku(
                info.name +
                        ":" +
                        info.content
            )
        }
        if (info.type != 7) {
            liveActivity!!.findViewById<MessageControlView>(R.id.message_control_view)
                .addChatMessage(info, self)
        }
    }

    /**
     * Ticks once per second. The shown seconds use integer division, so 4999 ms remaining reads as
     * 4S.
     */
    fun createCountDown(view: TextView, millis: Long): CountDownTimer {
        return object : CountDownTimer(millis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                if (view.id == R.id.tv_control_timer_l) {
                    view.text = "房主处理\n(" + millisUntilFinished / 1000 + "S)"
                } else {
                    view.text = "待房主处理（" + millisUntilFinished / 1000 + "S）"
                }
            }

            override fun onFinish() {
                refreshView()
            }
        }
    }

    override fun onExit() {
        // The activity finishes only when the server confirms the exit; a failed call leaves the
        // screen open.
        liveActivity?.liveApi?.exitRoom(object : ApiCallback<Boolean>() {
            override fun onSuccess(data: Boolean?) {
                liveActivity?.finish()
            }
        })
    }

    override fun getStreamPlayer(): AudioPlayer? {
        return streamPlayer
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Keys go to the game only while it runs; otherwise false leaves them to the caller.
        return gamePlayHandler?.dispatchKeyEvent(event) ?: false
    }

    override fun setGameConfig(bean: GamePlayConfigBean) {
        gamePlayHandler?.setGameConfig(bean)
    }

    override fun initGame(bean: GamePlayConfigBean) {
        gamePlayHandler?.initGame(bean)
    }

    override fun onGameStart() {
        gamePlayHandler?.onGameStart()
    }

    override fun startGamePlay() {
        // Only rebuilds while a game handler exists. The "data" field of the stored connect
        // sequence becomes the connection info, room id and Steam flag carry over from the current
        // config, and the current autoPlay flag is passed on. The activity then applies the config
        // and restarts play.
        if (gamePlayHandler != null) {
            val activity = liveActivity!!
            val connectData = JSONObject(liveActivity?.roomDetail?.visitor?.connect_seq).get("data")
            val connectInfo = connectData?.toString()
            val gamePlayConfigBean = GamePlayConfigBean.create(
                connectInfo,
                false,
                0,
                liveActivity?.gamePlayConfig?.roomId ?: 0,
                1,
                liveActivity?.gamePlayConfig?.isHasSteamAccount ?: false,
                0,
                false,
                autoPlay
            )
            activity.gamePlayConfig = gamePlayConfigBean
            liveActivity?.applyPlayConfig(liveActivity?.gamePlayConfig)
            liveActivity?.restartPlay()
        }
    }

    override fun initViews() {
        // Making the stub visible inflates it on the first call. On later calls vsTitle is null,
        // and only the updates above the early return below run.
        val vsTitle = liveActivity!!.findViewById<ViewStub>(R.id.vs_title_l)
        vsTitle?.visibility = View.VISIBLE
        // With game control, the landscape title bar and full-screen button stay hidden and the
        // activity's game controls are shown. Without it, the bar is shown, auto-hides after 5
        // seconds, and a tap on the video toggles it.
        if (gamePlayHandler != null) {
            liveActivity!!.findViewById<View>(R.id.tv_join_game)!!.visibility = View.GONE
            liveActivity!!.findViewById<View>(R.id.tv_reconnection)!!.visibility = View.GONE
            liveActivity?.showControls()
            liveActivity?.findViewById<View>(R.id.v_play_click)?.visibility = View.GONE
            liveActivity?.findViewById<View>(R.id.message_control_view)?.visibility = View.VISIBLE
            val rlRootL = liveActivity?.findViewById<RelativeLayout>(R.id.rl_root_l)
            rlRootL?.visibility = View.GONE

            liveActivity!!.findViewById<View>(R.id.iv_full_screen)!!.visibility = View.GONE
            liveActivity!!.findViewById<View>(R.id.danmaku_view)!!.visibility = View.GONE
            val flTitle = liveActivity!!.findViewById<View>(R.id.rl_root_l)
            flTitle.visibility = View.GONE
        } else {
            liveActivity?.findViewById<View>(R.id.v_play_click)?.visibility = View.VISIBLE
            liveActivity!!.findViewById<View>(R.id.iv_full_screen)!!.visibility = View.GONE
            liveActivity!!.findViewById<View>(R.id.danmaku_view)!!.visibility =
                if (danmakuEnabled) View.VISIBLE else View.GONE
            val flTitle = liveActivity!!.findViewById<View>(R.id.rl_root_l)
            flTitle.visibility = View.VISIBLE
            scheduleHideRoot()
            val player = liveActivity!!.findViewById<View>(R.id.v_play_click)
            player!!.setOnClickListener { v: View -> toggleRootLayout(flTitle) }
        }
        // The six landscape seat views replace the activity's personnelControlViews; their tags
        // and listeners are bound below only on first inflation.
        val views = arrayOf(
            liveActivity!!.findViewById<PersonnelControlView>(R.id.personnel_control_view_0_l),
            liveActivity!!.findViewById<PersonnelControlView>(R.id.personnel_control_view_1_l),
            liveActivity!!.findViewById<PersonnelControlView>(R.id.personnel_control_view_2_l),
            liveActivity!!.findViewById<PersonnelControlView>(R.id.personnel_control_view_3_l),
            liveActivity!!.findViewById<PersonnelControlView>(R.id.personnel_control_view_4_l),
            liveActivity!!.findViewById<PersonnelControlView>(R.id.personnel_control_view_5_l)
        )
        liveActivity!!.personnelControlViews = views
        val roomName = liveActivity!!.findViewById<TextView>(R.id.tv_title_l)
        roomName!!.text = liveActivity!!.roomDetail?.room_name ?: ""
        val tvHomeName = liveActivity!!.findViewById<TextView>(R.id.tv_home_name_l)
        tvHomeName!!.text = liveActivity!!.roomDetail?.host_name.toString()
        // Listeners are attached only right after the stub was inflated, so they are bound once.
        if (vsTitle == null) {
            return
        }
        val etContentL = liveActivity!!.findViewById<EditText>(R.id.et_content_l)
        etContentL!!.setOnTouchListener { v: View, event: MotionEvent ->
            onInputTouch(
                v,
                event
            )
        }
        etContentL.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            onEditorAction(
                etContentL,
                v,
                actionId,
                event
            )
        }
        // Each seat gets its index as its tag, which micClickListener reads back as the seat to
        // act on.
        for (seat in liveActivity!!.personnelControlViews.withIndex()) {
            seat.value.tag = seat.index
            seat.value.setOnClickListener(micClickListener)
        }
        val back = liveActivity!!.findViewById<ImageView>(R.id.iv_back_l)
        back!!.setOnClickListener { v: View -> onBackClick(v) }
        val share: ImageView = liveActivity!!.findViewById(R.id.iv_share_l)
        share.setOnClickListener { v: View -> onShareClick(v) }
        val menu: ImageView = liveActivity!!.findViewById(R.id.iv_menu_l)
        menu.setOnClickListener { v: View -> onMenuClick(v) }
        val sound: ImageView = liveActivity!!.findViewById(R.id.iv_sound_l)
        sound.setOnClickListener { v: View -> onSoundClick(v) }
        val bulletScreens: ImageView = liveActivity!!.findViewById(R.id.iv_bullet_screens_l)
        bulletScreens.setOnClickListener { v: View -> onBulletScreenClick(v) }
        val recharge = liveActivity!!
            .findViewById<LinearLayout>(R.id.ll_recharge_flower_l)
        recharge!!.setOnClickListener { v: View -> onRechargeClick(v) }
        val control = liveActivity!!.findViewById<TextView>(R.id.tv_control_l)
        control!!.setOnClickListener { v: View -> onControlViewClick(v) }
        val ivMicrophone = liveActivity!!.findViewById<ImageView>(R.id.iv_microphone_l)
        ivMicrophone!!.setOnClickListener { v: View -> onVoiceClick(v) }
        val ivGift = liveActivity!!.findViewById<ImageView>(R.id.iv_gift_l)
        ivGift!!.setOnClickListener { v: View -> onGiftClick(v) }
    }

    /**
     * Without a mic only the mixed stream's volume is applied, with the voice volume it was created
     * with. With a mic, the voice player and game volume are set as well.
     */
    override fun setSound(voice: Int, sound: Int) {
        // Which players receive which volume depends on whether this viewer has a seat in the
        // current mic list.
        val self = findSelfMic()
        if (self == null) {
            streamPlayer?.setVolume(voice)
        } else {
            voicePlayer?.setVolume(voice)
            streamPlayer?.setVolume(sound)
            liveActivity?.setVolume(sound)
        }
    }

    override fun initPlayerLayout() {
        // Sets up the portrait layout for a viewer: the follow and add-mic buttons are shown, the
        // room-manager button and mic icon are hidden, and the video texture is visible.
        val tvAddMicroPhone = liveActivity!!.findViewById<TextView>(R.id.tv_add_microphone)
        val tvFollowControl = liveActivity!!.findViewById<TextView>(R.id.tv_follow_control)
        tvFollowControl?.visibility = View.VISIBLE
        val tvRoomManager = liveActivity!!.findViewById<TextView>(R.id.tv_room_manager)
        tvRoomManager?.visibility = View.GONE
        liveActivity!!.findViewById<LinearLayout>(R.id.ll_game)!!.visibility = View.VISIBLE
        tvAddMicroPhone!!.visibility = View.VISIBLE

        liveActivity!!.findViewById<ImageView>(R.id.iv_microphone)!!.visibility = View.GONE
        liveActivity!!.findViewById<TextureView>(R.id.texture_view)!!.visibility = View.VISIBLE
        // Binds the same seat listener as the landscape views, with each index as the tag.
        val views = liveActivity!!.personnelControlViews
        for (i in views.indices) {
            views[i].tag = i
            views[i].setOnClickListener(micClickListener)
        }

        val danmakuView = liveActivity!!.findViewById<DanmakuView>(R.id.danmaku_view)
        // Must run before onChatMessage, since danmakuViewHelper is lateinit.
        danmakuViewHelper = DanmakuPresenter(danmakuView, liveActivity!!)
        // autoPlay lives in the companion object, so this resets it for every instance.
        autoPlay = true
    }

    override fun onDestroy() {
        // Releases the danmaku view, drops any pending hide and stops the application countdown,
        // so none of them fire after destruction.
        liveActivity!!.findViewById<DanmakuView>(R.id.danmaku_view).release()
        mainHandler.removeCallbacksAndMessages(null)
        if (applyTimer != null) {
            applyTimer!!.cancel()
        }
        applyTimer = null
    }

    override fun pausePlay() {
        gamePlayHandler?.pausePlay()
    }

    fun findSelfMic(): MicBean? {
        // Returns the first seat marked isSelf; a null or empty mic list yields null.
        for (i in liveActivity?.micList?.indices ?: 0 until 0) {
            if (liveActivity?.micList?.get(i)?.isSelf == true) {
                return liveActivity?.micList?.get(i)
            }
        }
        return null
    }

    override fun updatePlayback() {
        // Nothing is played until the room detail exists and the room has started.
        if (liveActivity?.roomDetail == null) {
            return
        }
        if (!liveActivity!!.roomStarted) {
            return
        }

        val textureView = liveActivity!!.findViewById<TextureView>(R.id.texture_view)
        val micBean = findSelfMic()
        LogUtils.d(
            "live toplay",
            micBean?.grant_control_priv,
            liveActivity?.roomDetail?.visitor?.connect_seq
        )

        // Game mode needs a seat of your own, control granted on it, and a non-empty connect
        // sequence. The block inside runs only on the transition, while no handler exists yet.
        if (micBean != null && micBean.grant_control_priv &&
            !TextUtils.isEmpty(liveActivity?.roomDetail?.visitor?.connect_seq)
        ) {
            // 开始游戏
            if (gamePlayHandler == null) {
                textureView.visibility = View.GONE

                // The game layout is added at index 0 of rl_player, so it sits beneath the views
                // already there.
                liveActivity!!.findViewById<RelativeLayout>(R.id.rl_player)!!
                    .addView(View.inflate(liveActivity, R.layout.activity_game_play, null), 0)

                // Only the "data" field of the connect sequence JSON is kept as connection info.
                // Room id and Steam flag come from the previous config, with 0 and false when
                // there was none.
                liveActivity!!.gamePlayConfig = (
                    GamePlayConfigBean.create(
                        JSONObject(liveActivity?.roomDetail?.visitor?.connect_seq).get("data")?.toString(),
                        false,
                        0,
                        liveActivity?.gamePlayConfig?.roomId ?: 0,
                        1,
                        liveActivity?.gamePlayConfig?.isHasSteamAccount ?: false,
                        0,
                        false,
                        autoPlay
                    )
                )
                liveActivity!!.isLivePlay = true
                // The handler must exist before initGame, which forwards to it. Giving up control
                // is wired to the activity's reset listener.
                gamePlayHandler = GamePlayController(liveActivity!!)
                initGame(liveActivity!!.gamePlayConfig!!)
                liveActivity?.resetWithListener(View.OnClickListener { giveUpControlRequest() }, false)

                // The watched stream is stopped because the game layout now supplies the picture;
                // the seats' voices keep playing through the voice list player.
                streamPlayer?.stop()
                streamPlayer = null

                if (voicePlayer == null) {
                    voicePlayer = MicVoiceListPlayer(
                        liveActivity!!.micList!!,
                        if (soundMuted) 0 else liveActivity!!.roomSaveBean.voiceSound
                    )
                    voicePlayer!!.start()
                } else {
                    voicePlayer!!.updateMicList(liveActivity!!.micList!!)
                }

                // A new mic player starts at once only when the room and the saved settings both
                // allow speaking and permission is granted.
                if (micAudio == null) {
                    micAudio = AudioStreamPlayer(micBean.audio_stream_id)
                    if (liveActivity!!.roomDetail!!.isCanSpeak &&
                        liveActivity!!.roomSaveBean.isCanSpeak &&
                        liveActivity!!.checkMicPermission()
                    ) {
                        micAudio?.start()

                        liveActivity!!.refreshView()
                    }
                }
                // initViews now sees the handler and lays out the landscape screen for playing.
                initViews()
                liveActivity?.restartPlay()

                liveActivity?.setVolume(if (soundMuted) 0 else liveActivity!!.roomSaveBean.gameSound)
            }
        } else {
            // Control was withdrawn. connect_seq is cleared so later calls do not re-enter game
            // mode with a stale sequence, the game layout is removed from rl_player, and the
            // watched video comes back.
            if (gamePlayHandler != null) {
                LongToast.show("控制权已收回")
                liveActivity?.roomDetail?.visitor?.connect_seq = ("")
                gamePlayHandler?.pausePlay()
                val root = liveActivity!!.findViewById<RelativeLayout>(R.id.rl_player)
                root.removeView(liveActivity?.findViewById<FrameLayout>(R.id.id_root_view))
                gamePlayHandler = null
                textureView.visibility = View.VISIBLE

                resetViewState()
            }
            // A viewer without a seat hears one mixed stream at the voice volume, and all seat
            // audio is released.
            if (micBean == null) {
                // The player is replaced only when it is missing or of the other kind, so repeated
                // refreshes do not restart a running stream.
                if (streamPlayer == null || streamPlayer !is MixStreamPlayer) {
                    streamPlayer?.stop()
                    streamPlayer = MixStreamPlayer(
                        textureView, liveActivity?.roomDetail!!.all_mix_stream_id,
                        if (soundMuted) 0 else liveActivity!!.roomSaveBean.voiceSound
                    )
                    streamPlayer!!.start()
                }

                micAudio?.stop()
                micAudio = null

                voicePlayer?.stop()
                voicePlayer = null
            } else {
                // A viewer with a seat watches the host video at the game volume and hears the
                // other seats through the voice list player. That player is updated rather than
                // recreated when it already exists.
                if (streamPlayer == null || streamPlayer !is HostVideoPlayer) {
                    streamPlayer?.stop()
                    streamPlayer = HostVideoPlayer(
                        textureView, liveActivity?.roomDetail!!.host_video_stream_id,
                        if (soundMuted) 0 else liveActivity!!.roomSaveBean.gameSound
                    )
                    streamPlayer!!.start()
                }

                if (voicePlayer == null) {
                    voicePlayer = MicVoiceListPlayer(
                        liveActivity!!.micList!!,
                        if (soundMuted) 0 else liveActivity!!.roomSaveBean.voiceSound
                    )
                    voicePlayer!!.start()
                } else {
                    voicePlayer!!.updateMicList(liveActivity!!.micList!!)
                }

                if (micAudio == null) {
                    micAudio = AudioStreamPlayer(micBean.audio_stream_id)
                    if (liveActivity!!.roomDetail!!.isCanSpeak &&
                        liveActivity!!.roomSaveBean.isCanSpeak &&
                        liveActivity!!.checkMicPermission()
                    ) {
                        micAudio?.start()
                        liveActivity!!.refreshView()
                    }
                }
            }
        }
    }

    override fun getVoicePlayer(): AudioPlayer? {
        return voicePlayer
    }

    override fun resumePlay() {
        gamePlayHandler?.resumePlay()
    }


    override fun onResume() {}

    override fun onStop() {}

    override fun onDetach() {
    }

    fun giveUpControlRequest() {
        // Silently skipped without the API. gamePlayConfig must be set, since the room id comes
        // from it. The success callback does nothing here.
        val api = liveActivity?.liveApi ?: return
        api.giveUpControl(
            RoomReq(
                liveActivity!!.gamePlayConfig!!.roomId
            ),
            object :
                ApiCallback<Any>() {
                override fun onSuccess(data: Any?) {
                }
            })
    }

    private fun fetchControlApply() {
        // On success, the returned application id and deadline are written into the room detail,
        // and refreshView then shows the countdown. Missing values become 0, which shows the
        // request button again.
        val api = liveActivity?.liveApi ?: return
        api.applyControl(
            RoomReq(
                liveActivity!!.gamePlayConfig!!.roomId
            ),
            object :
                ApiCallback<ApplyControlRes>() {
                override fun onSuccess(data: ApplyControlRes?) {
                    liveActivity?.roomDetail?.visitor?.control_apply_id =
                        (data?.apply_id ?: 0)
                    liveActivity?.roomDetail?.visitor?.apply_expire_deadline =
                        (data?.apply_expire_deadline ?: 0L)
                    refreshView()
                }
            })
    }

    private fun applyForMic(pos: Int) {
        val api = liveActivity?.liveApi ?: return

        // User info is fetched first. Only an authenticated user applies for the seat, and
        // refreshView runs once that application succeeds. Anyone else gets a dialog asking for
        // real-name verification, whose confirm button opens the activity's auth screen.
        api.getUserInfo(object : ApiCallback<UserInfoRes>() {
            override fun onSuccess(data: UserInfoRes?) {
                if (data?.is_auth() == true) {
                    liveActivity?.liveApi?.applyMic(
                        ApplyMicReq(
                            liveActivity!!.gamePlayConfig!!.roomId,
                            pos
                        ), object : ApiCallback<Any>() {
                            override fun onSuccess(result: Any?) {
                                refreshView()
                            }
                        }
                    )
                } else {
                    val activity = liveActivity!!
                    val message = ("根据《国家新闻出版署关于防止未成年人沉迷网络游戏的通知》，" +
                            liveActivity?.resources?.getString(R.string.app_name) + "推出青少年防沉迷模式，请尽快完成实名认证鉴权。")
                    HintDialog(
                        activity,
                        content = message,
                        sureListener = { liveActivity?.showRealNameAuth() },
                        sureText = "立即认证"
                    ).show()
                }
            }
        })
    }

    private fun showLeaveMicDialog() {
        // The leave request is sent only after confirmation; its success callback does nothing
        // here.
        HintDialog(
            liveActivity!!,
            content = "是否确认下麦？",
            sureListener = {
                liveActivity?.liveApi?.leaveMic(object : ApiCallback<Any>() {
                    override fun onSuccess(data: Any?) {
                    }
                })
            }
        ).show()
    }

    /**
     * autoPlay is a static field shared by all instances. It is passed as the last argument of
     * every GamePlayConfigBean this class builds.
     */
    companion object {
        /**
         * 是否自动开始游戏的开关
         */
        @JvmField
        var autoPlay: Boolean = true

        fun setAutoPlay(enabled: Boolean) {
            autoPlay = enabled
        }
    }
}
