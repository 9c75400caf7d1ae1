/*
 * Runs the live-room screen for the room's host: it sets up host-only views, owns the
 * seat-selection state and turns seat taps into lock, take-down, give-control and take-back
 * requests to the live API. initViews must run first, because it creates the GamePlayer delegate
 * that the lifecycle, key and config calls forward to; until then those calls do nothing.
 * refreshView is the central redraw: it feeds the seat voice player, attaches pending control
 * applications to seats, then derives the room-control button and seat highlights from
 * selectedIndex. API callbacks usually reset selectedIndex and trigger a redraw through the
 * activity. onDestroy nulls the activity, after which the many `activity!!` calls throw.
 */
package com.calnelor.live.liveuser

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.controller.view.GamePlayHandler
import com.calnelor.cloudgame.bean.GamePlayConfigBean
import com.calnelor.cloudgame.gameplay.BaseGamePlayActivity
import com.calnelor.cloudgame.live.R
import com.calnelor.live.LiveActivity
import com.calnelor.live.bean.ApplyControlBean
import com.calnelor.live.bean.ChatBean
import com.calnelor.live.bean.GiveControlReq
import com.calnelor.live.bean.LandlordTakeBackMicReq
import com.calnelor.live.bean.LiveSummary
import com.calnelor.live.bean.MicBean
import com.calnelor.live.bean.MicLockStateReq
import com.calnelor.live.bean.RoomReq
import com.calnelor.live.bean.TakeBackControlReq
import com.calnelor.live.view.MessageControlView
import com.calnelor.live.view.QueueView
import service.RechargeService
import api.ApiCallback
import logging.AdLogger
import lorderel.DialogButton
import lorderel.HintDialog
import lorderel.ListDialog
import lorderel.LiveSummaryDialog
import java.util.ArrayList
import java.util.ServiceLoader

/**
 * Host implementation of ILiveUser; every view lookup and request goes through the LiveActivity it
 * was built with.
 */
class Landlord(activity: LiveActivity?) : ILiveUser {

    /**
     * Set to null by onDestroy; methods that dereference it with !! must not run after that.
     */
    private var activity = activity
    /**
     * Created in initViews and nulled in release; the ?. calls on it are silent no-ops outside
     * that window.
     */
    private var delegate: GamePlayHandler? = null
    /**
     * Built lazily by refreshView once the room has started, then kept and given each new mic
     * list.
     */
    private var voicePlayer: AudioPlayer? = null
    /**
     * Built at most once, in onRoomReady, from seat 0's audio stream id.
     */
    private var audioStream: AudioStreamPlayer? = null
    /**
     * -1 means no seat is selected; clicks can only set indexes of 1 or more, since seat 0 gets no
     * click listener in initViews.
     */
    private var selectedIndex = -1

    override fun showCloseRoomDialog() {
        HintDialog(
            activity!!,
            "关闭房间后，所有游客退出房间，\n确定关闭吗？",
            {
                // The confirm button sends closeRoom for the current room id; the activity
                // finishes only after a non-null summary has been shown and its dialog closed, so
                // a null summary leaves the screen open.
                activity?.liveApi?.closeRoom(RoomReq(activity!!.gamePlayConfig!!.roomId), object :
                    ApiCallback<LiveSummary>() {
                    override fun onSuccess(liveSummary: LiveSummary?) {
                        if (liveSummary != null) {
                            LiveSummaryDialog(activity!!, liveSummary.summary) {
                                activity?.finish()
                            }.show()
                        }
                    }
                })
            }
        ).show()
    }

    /**
     * The mic voice player is exposed through getMicVoicePlayer instead, so this always returns null.
     */
    override fun getVoicePlayer(): AudioPlayer? = null

    /**
     * Null until refreshView has run with the room started.
     */
    override fun getMicVoicePlayer(): AudioPlayer? = voicePlayer

    /**
     * Null before onRoomReady has created the stream.
     */
    override fun getAudioController(): AudioController? = audioStream

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Reports the event as unhandled when no delegate exists yet or after release.
        return delegate?.dispatchKeyEvent(event) ?: false
    }

    override fun hideGameControls() {
        // Inverse of updateGameButtons: controls shown, play-click overlay hidden, message/control
        // panel shown.
        activity!!.findViewById<View>(R.id.tv_join_game).visibility = View.GONE
        activity!!.findViewById<View>(R.id.tv_reconnection).visibility = View.GONE
        activity?.showControls()
        activity?.findViewById<View>(R.id.v_play_click)?.visibility = View.GONE
        activity?.findViewById<View>(R.id.message_control_view)?.visibility = View.VISIBLE
    }

    override fun onResume() {
        // no op
    }

    override fun onPause() {
        // no op
    }

    override fun onStop() {
        // no op
    }

    override fun onRoomReady() {
        // The player setup runs only when the config has connect info and playback has not
        // started; the audio part below is independent of this branch.
        if (activity!!.gamePlayConfig!!.isHasConnnectInfo
            && !activity!!.mIsPlayerStart
        ) {
            val mic0 = activity!!.micList?.get(0)
            // Seat 0 without grant_control_priv forces playMode 0; when seat 0 is null, playMode
            // is left unchanged.
            if (mic0 != null && !mic0.grant_control_priv) {
                activity!!.gamePlayConfig!!.playMode = 0
            }
            val relativeLayout = activity!!.findViewById<RelativeLayout>(R.id.rl_player)
            // Inserted at index 0 so the game-play layout sits beneath the other children of
            // rl_player.
            relativeLayout.addView(
                View.inflate(activity, R.layout.activity_game_play, null), 0
            )
            val roomConfig = activity!!.gamePlayConfig!!
            // updateConfig reads the activity's config itself, which is the same object as
            // roomConfig here.
            updateConfig(roomConfig)

            activity?.gamePlayMenu?.hideMenu()
            // Called before restartPlay, so the game controls are hidden when playback restarts.
            updateGameButtons()
            activity?.restartPlay()
            activity?.setVolume(activity!!.roomSaveBean.gameSound)
        }

        // 创建语音流
        if (audioStream == null && activity!!.micList != null) {
            // Takes seat 0's stream id, so an empty but non-null mic list throws here.
            audioStream = AudioStreamPlayer(activity!!.micList!![0].audio_stream_id)
            // The stream starts only when the room allows speaking, the saved settings allow it
            // and mic permission is granted; otherwise it is created unstarted, and the null check
            // above keeps later onRoomReady calls from creating it again.
            if (activity!!.roomDetail!!.isCanSpeak && activity!!.roomSaveBean.isCanSpeak) {
                if (activity!!.checkMicPermission()) {
                    audioStream?.start()
                }
            }
            // The room has started: the refresh also starts the seats' voices.
            activity!!.refreshView()
        }
    }

    override fun onRoomPause() {
        delegate?.onRoomPause()
    }

    /**
     * Leaving as host: closing the room, after a confirm.
     */
    override fun onExit() = showCloseRoomDialog()

    override fun release() {
        delegate?.release()
        delegate = null
    }

    override fun setSound(music: Int, game: Int) {
        // Music volume goes only to an existing seat voice player; game volume is always passed to
        // the activity.
        if (voicePlayer != null) {
            voicePlayer!!.setVolume(music)
        }
        activity?.setVolume(game)
    }

    override fun onGamePlayConfig(gamePlayConfig: GamePlayConfigBean) {
        delegate?.onGamePlayConfig(gamePlayConfig)
    }

    override fun updateConfig(gamePlayConfig: GamePlayConfigBean) {
        // The argument is not used; the activity's current config is passed instead.
        delegate?.updateConfig(activity!!.gamePlayConfig!!)
    }

    /**
     * The host always has control.
     */
    override fun isControlEnabled(): Boolean = true

    override fun initViews() {
        // Must come first: the other forwarding methods rely on this delegate.
        delegate = GamePlayer(activity!!)
        activity!!.findViewById<TextView>(R.id.tv_follow_control).visibility = View.GONE
        activity!!.findViewById<TextView>(R.id.tv_room_manager).visibility = View.VISIBLE
        activity!!.findViewById<LinearLayout>(R.id.ll_game).visibility = View.GONE
        activity!!.findViewById<TextView>(R.id.tv_add_microphone).visibility = View.GONE
        activity!!.findViewById<ImageView>(R.id.iv_microphone).visibility = View.VISIBLE
        activity!!.findViewById<TextureView>(R.id.texture_view).visibility = View.GONE
        // Seat 0 is skipped, so onMicClick never receives index 0 and selectedIndex can never
        // become 0.
        for (i in activity!!.personnelControlViews.indices) {
            if (i != 0) {
                activity!!.personnelControlViews[i].tag = i
                activity!!.personnelControlViews[i].setOnClickListener { v: View -> this.onMicClick(v) }
            }
        }
        val messageCv = activity!!.findViewById<MessageControlView>(R.id.message_control_view)
        // The first callback takes the given member off their seat by position; the second gives
        // or takes back control, depending on whether mergeApplyControls attached a pending
        // application to that seat.
        messageCv.setClickCallbacks({
            // 下麦
            activity?.liveApi?.takeBackMic(LandlordTakeBackMicReq(it.position))
        }) { tvControl, micBean ->
            if (micBean.applyControlBean != null) {
                // 授予控制权
                val api = activity?.liveApi
                // 0 when the application disappeared between the merge and the click.
                val applyId = micBean.applyControlBean?.apply_id ?: 0
                api?.giveControl(
                    GiveControlReq(applyId),
                    object : ApiCallback<Boolean>() {
                        override fun onSuccess(data: Boolean?) {
                            // 刷新界面
                            selectedIndex = -1
                            activity?.findViewById<MessageControlView>(R.id.message_control_view)
                                ?.updateEmpowerState(applyId)
                            // The button label is switched locally; no full refresh is requested
                            // here.
                            tvControl.text = "收回控制权"
                        }
                    }
                )
            } else {
                // 收回控制权
                val api = activity?.liveApi
                // Takes control back from this seat's user in the current room; on success the
                // button is hidden.
                api?.takeBackControl(
                    TakeBackControlReq(micBean.uid, activity!!.gamePlayConfig!!.roomId),
                    object : ApiCallback<Boolean>() {
                        override fun onSuccess(data: Boolean?) {
                            // 刷新界面
                            tvControl.visibility = View.GONE
                        }
                    }
                )
            }
        }
        // A selected account area is passed to the first RechargeService that ServiceLoader finds;
        // first() throws NoSuchElementException when none is registered.
        activity!!.findViewById<QueueView>(R.id.queue_view)
            .setOnClickSelectArea { accountSelect: Int ->
                AdLogger.d("accountSelect", "accountSelect= $accountSelect")
                val provider = ServiceLoader.load(RechargeService::class.java).first()
                provider.showSteamAccounts(
                    activity!!,
                    activity?.roomDetail?.game_id ?: 0,
                    activity?.roomDetail?.game_name ?: "",
                    activity?.roomDetail?.conn_tips ?: "",
                    accountSelect
                )
            }
    }

    private fun onMicClick(view: View) {
        // Tags are set as Int in initViews, so the cast holds for the views wired there.
        val index = view.tag as Int
        val bean = if (activity == null || activity!!.micList == null) null
                    else activity!!.micList!![index]
        if (bean == null) return
        // Tapping an occupied seat toggles its selection: tapping seat 3 twice goes from 3 to -1,
        // and tapping another seat moves the selection.
        if (bean.uid > 0) {
            // 操作麦位
            selectedIndex = if (selectedIndex == index) {
                -1
            } else {
                index
            }
            refreshView()
        } else {
            // 空麦位
            selectedIndex = -1
            // For an empty seat the selection is cleared and a menu is chosen by status: 1 shows
            // the lock menu, any other value shows the unlock menu.
            if (bean.status == 1) {
                showLockedMicMenu(bean)
            } else {
                showUnlockMicMenu(bean)
            }
        }
    }

    private fun sendMicLockState(req: MicLockStateReq) {
        // The response is not used here.
        activity?.liveApi?.lockMic(req, object : ApiCallback<Boolean>() {
            override fun onSuccess(data: Boolean?) {
            }
        })
    }

    private fun showLockedMicMenu(bean: MicBean) {
        val buttons = listOf(
            DialogButton("锁麦") {
                // Single seat: its position, state 1 and false; the all-seats entry below sends
                // position 0 with true.
                sendMicLockState(MicLockStateReq(bean.position, 1, false))
            },
            DialogButton("一键全锁") {
                sendMicLockState(MicLockStateReq(0, 1, true))
            }
        )
        ListDialog(activity!!, buttons, "${bean.position}号麦").show()
    }

    private fun showUnlockMicMenu(bean: MicBean) {
        val buttons = listOf(
            DialogButton("解锁麦位") {
                // Same shape as the lock menu, with state 2.
                sendMicLockState(MicLockStateReq(bean.position, 2, false))
            },
            DialogButton("一键全解") {
                sendMicLockState(MicLockStateReq(0, 2, true))
            }
        )
        ListDialog(activity!!, buttons, "${bean.position}号麦").show()
    }

    override fun updateGameButtons() {
        // Join and reconnect buttons are visible only when the room status is 2 or 3.
        activity!!.findViewById<View>(R.id.tv_join_game).visibility =
            if ((activity != null && activity?.roomDetail?.status == 2) ||
                (activity != null && activity?.roomDetail?.status == 3)) View.VISIBLE
            else View.GONE
        activity!!.findViewById<View>(R.id.tv_reconnection).visibility =
            if ((activity != null && activity?.roomDetail?.status == 2) ||
                (activity != null && activity?.roomDetail?.status == 3)) View.VISIBLE
            else View.GONE
        val gameActivity = activity
        // Inverse of hideGameControls: controls hidden, play-click overlay shown, message/control
        // panel hidden.
        gameActivity?.hideControls()
        activity?.findViewById<View>(R.id.v_play_click)?.visibility = View.VISIBLE
        activity?.findViewById<View>(R.id.message_control_view)?.visibility = View.GONE
        // Also closes the on-screen keyboard panel if it is showing.
        gameActivity?.keyboardPanel?.apply {
            if (visible) {
                setVisible(false)
            }
        }
    }

    override fun switchPlayMode() {
        // Acts only when the room's play_mode is 1 and at least one seat exists; it keeps the
        // config's playMode in line with seat 0's control privilege.
        if (activity?.roomDetail?.play_mode == 1) {
            if ((activity?.micList?.size ?: 0) > 0) {
                val bean = activity?.micList?.get(0)
                val isCtrl = activity != null && activity?.micList != null &&
                        bean != null && bean.grant_control_priv
                // Seat 0 without privilege while playMode is 1 gives playMode 0 and a restart;
                // with privilege while playMode is 0 it gives playMode 1. Any other combination
                // changes nothing, so repeated calls do not restart playback.
                if (!isCtrl && activity?.gamePlayConfig?.playMode == 1) {
                    activity?.gamePlayConfig?.playMode = 0
                    activity?.applyPlayConfig(activity?.gamePlayConfig)
                    activity?.restartPlay()
                } else if (activity?.micList?.get(0) != null &&
                    activity?.micList?.get(0)?.grant_control_priv == true
                ) {
                    if (activity?.gamePlayConfig?.playMode == 0) {
                        activity?.gamePlayConfig?.playMode = 1
                        activity?.applyPlayConfig(activity?.gamePlayConfig)
                        activity?.restartPlay()
                    }
                }
            }
        }
    }

    override fun refreshView() {
        // Order matters: the merge below must run before refreshMembers and the selection checks,
        // which read applyControlBean.
        AdLogger.d("刷新房主view","refreshView")
        val roomDetail = activity?.roomDetail
        if (activity == null || roomDetail == null) return

        // The voice player is created once; later refreshes only hand it the new mic list.
        if (activity!!.roomStarted) {
            if (voicePlayer == null) {
                voicePlayer = MicVoiceListPlayer(activity!!.micList!!, activity!!.roomSaveBean.voiceSound).apply { start() }
            } else {
                voicePlayer!!.updateMicList(activity!!.micList!!)
            }
        }

        mergeApplyControls()

        val gameNameView = activity!!.findViewById<TextView>(R.id.tv_game_name)
        val roomState = activity!!.findViewById<TextView>(R.id.tv_room_state)
        val queueView = activity!!.findViewById<QueueView>(R.id.queue_view)

        // All three views are hidden first; status 1 or 4 shows the name and queue, 2 or 5 shows
        // the name and a state text, and any other status, such as 3, leaves all three hidden.
        gameNameView.visibility = View.GONE
        roomState.visibility = View.GONE
        queueView.visibility = View.GONE
        when (roomDetail.status) {
            1 -> {
                gameNameView.visibility = View.VISIBLE
                queueView.visibility = View.VISIBLE
            }
            2 -> {
                gameNameView.visibility = View.VISIBLE
                roomState.visibility = View.VISIBLE
                roomState.text = "排队中..."
            }
            4 -> {
                gameNameView.visibility = View.VISIBLE
                queueView.visibility = View.VISIBLE
            }
            5 -> {
                gameNameView.visibility = View.VISIBLE
                roomState.visibility = View.VISIBLE
                roomState.text = "房间已关闭"
            }
            else -> {}
        }

        val messageCv = activity!!.findViewById<MessageControlView>(R.id.message_control_view)
        messageCv.refreshMembers(
            activity!!.micList!!, roomDetail.play_mode
        )

        val tvRoomControl = activity!!.findViewById<TextView>(R.id.tv_room_control)
        tvRoomControl.visibility = View.VISIBLE
        // In play_mode 3 a fixed hint with no click action is shown, unless a selected seat below
        // replaces its text and listener.
        if (roomDetail.play_mode == 3) {
            tvRoomControl.apply {
                text = "可在房间管理开启一起玩"
                setBackgroundResource(R.drawable.shape_3e3e59_5)
                setOnClickListener(null)
            }
        }
        // With a seat selected: granted control gives a take-back action; a pending application
        // while status is 3 gives a give-control action; otherwise the action takes the seat down.
        if (selectedIndex > 0 && activity?.micList?.get(selectedIndex) != null) {
            tvRoomControl.setBackgroundResource(R.drawable.shape_1ab5ff_r)
            if (activity?.micList?.get(selectedIndex)?.grant_control_priv == true) {
                tvRoomControl.apply {
                    text = "收回控制权"
                    setOnClickListener {
                        onTakeBackClick(it)
                    }
                }
            } else {
                val applyControlBean = activity?.micList?.get(selectedIndex)?.applyControlBean
                if (applyControlBean != null && roomDetail.status == 3) {
                    tvRoomControl.apply {
                        text = "授予控制权"
                        setOnClickListener {
                            onGiveControlClick(it)
                        }
                    }
                } else {
                    tvRoomControl.apply {
                        text = "下麦"
                        setOnClickListener {
                            onMicDownClick(it)
                        }
                    }
                }
            }
        } else {
            // 没有选中麦位
            if (roomDetail.play_mode != 3) {
                // In play_mode 3 the hint set above stays visible.
                tvRoomControl.visibility = View.GONE
                tvRoomControl.setOnClickListener(null)
            }
        }

        for (i in activity!!.personnelControlViews.indices) {
            // The selected seat is highlighted only while its status is 2; otherwise the selection
            // is cleared and refreshView runs again, and that second pass has selectedIndex -1, so
            // the recursion stops after one level.
            if (i == selectedIndex && (activity!!.micList?.size ?: 0) > i) {
                if (activity!!.micList?.get(i)?.status == 2) {
                    val view = activity!!.personnelControlViews[i]
                    view.setAvatarForeground(ColorDrawable(Color.parseColor("#801AB5FF")))
                } else {
                    selectedIndex = -1
                    refreshView()
                }
            } else {
                // Every unselected seat has its highlight removed.
                activity!!.personnelControlViews[i].setAvatarForeground(null)
            }
        }

        updateQueueView()
    }

    private fun onMicDownClick(it: View) {
        // The selected list index is sent as the seat position.
        activity?.liveApi?.takeBackMic(LandlordTakeBackMicReq(selectedIndex))
    }

    private fun onGiveControlClick(it: View) {
        val api = activity?.liveApi
        // Falls back to 0 when no seat is selected any more or the seat has no application.
        val applyId = activity?.micList?.getOrNull(selectedIndex)?.applyControlBean?.apply_id ?: 0
        // On success the selection is cleared and the panel's empower state is updated, but no
        // full refresh is requested here.
        api?.giveControl(
            GiveControlReq(applyId),
            object : ApiCallback<Boolean>() {
                override fun onSuccess(data: Boolean?) {
                    // 刷新界面
                    selectedIndex = -1
                    activity?.findViewById<MessageControlView>(R.id.message_control_view)
                        ?.updateEmpowerState(applyId)
                }
            }
        )
    }

    private fun onTakeBackClick(it: View) {
        val api = activity!!.liveApi
        // Falls back to uid 0 when the mic list is missing or no seat is selected any more.
        val uid = activity?.micList?.getOrNull(selectedIndex)?.uid ?: 0L
        // The selection is cleared only when the request succeeds.
        api.takeBackControl(
            TakeBackControlReq(uid, activity!!.gamePlayConfig!!.roomId),
            object : ApiCallback<Boolean>() {
                override fun onSuccess(data: Boolean?) {
                    // 清除选中麦位
                    selectedIndex = -1
                }
            }
        )
    }

    /**
     * The bean is ignored; the whole application list is reloaded.
     */
    override fun onApplyControlChanged(bean: ApplyControlBean?) {
        loadApplyControlList()
    }

    private fun loadApplyControlList() {
        // The loaded list, or an empty list for null, is stored on the host, and the activity
        // refresh then re-runs mergeApplyControls with it.
        activity!!.liveApi.loadApplyControls(object : ApiCallback<List<ApplyControlBean>>() {
            override fun onSuccess(applyControlList: List<ApplyControlBean>?) {
                val hostBean = activity?.roomDetail?.host
                if (hostBean != null) {
                    hostBean.apply_control_list = applyControlList ?: ArrayList()
                }
                activity?.refreshView()
            }
        })
    }

    override fun onDestroy() {
        // After this, methods that use activity!! throw.
        activity = null
    }

    override fun onChatMessage(chatBean: ChatBean, self: Boolean) {
        activity!!.findViewById<MessageControlView>(R.id.message_control_view).addChatMessage(chatBean, self)
    }

    override fun onViewAttach() {
        delegate?.onViewAttach()
    }

    override fun applyKeyboardSettings() {
        // Copies the keyboard choice held statically by BaseGamePlayActivity into the room config.
        activity?.gamePlayConfig?.keyboard = BaseGamePlayActivity.keyboardId
        activity?.gamePlayConfig?.keyboardType = BaseGamePlayActivity.keyboardType
        activity?.gamePlayConfig?.keyboradUserId = BaseGamePlayActivity.keyboardUserId
    }

    fun updateQueueView() {
        val queueView = activity!!.findViewById<QueueView>(R.id.queue_view)
        // Account options are set up only while the queue view is not yet initialised.
        if (!queueView.isInit) {
            if (activity?.roomDetail?.on_steam == true && activity?.roomDetail?.act_free == true) {
                // The free-account count is fetched only when both on_steam and act_free are true;
                // otherwise 0 is passed straight away.
                activity?.liveApi?.checkFreeSteam(
                    activity!!.roomDetail!!.game_id,
                    object : ApiCallback<Int>(){
                        override fun onSuccess(freeSteamNum: Int?) {
                            queueView.showAccountOptions(
                                activity?.roomDetail?.on_steam ?: false,
                                activity?.roomDetail?.act_free ?: false,
                                freeSteamNum ?: 0,
                                activity!!.gamePlayConfig!!.isHasSteamAccount
                            ) { openRecharge(it) }
                        }
                    }
                )
            } else {
                queueView.showAccountOptions(
                    activity?.roomDetail?.on_steam ?: false,
                    activity?.roomDetail?.act_free ?: false,
                    0,
                    activity!!.gamePlayConfig!!.isHasSteamAccount
                ) { openRecharge(it) }
            }
        }
    }

    private fun openRecharge(it: View) {
        // Same ServiceLoader lookup as the account-area click, with the same exception when no
        // provider is registered.
        val provider = ServiceLoader.load(RechargeService::class.java).first()
        provider.openRecharge(activity!!)
    }

    // 将申请控制权的记录挂到对应麦位上
    private fun mergeApplyControls() {
        // Links from the previous merge are cleared first, also when no application is left, so
        // withdrawn applications no longer show on a seat.
        for (micBean in activity?.micList ?: emptyList()) {
            micBean.applyControlBean = null
        }
        // With no applications or no seats, every seat simply stays unlinked.
        if (hasApplyControls()) {
            val applyControlList = activity?.roomDetail?.host!!.apply_control_list
            for (applyControlBean in applyControlList) {
                // Only entries with isApply set are matched, by uid, against every seat.
                if (applyControlBean.isApply) {
                    for (micBean in activity!!.micList!!) {
                        if (applyControlBean.uid == micBean.uid) {
                            if (micBean.grant_control_priv) {
                                // A user who already holds control gets apply_id 0 and no link;
                                // continue only skips to the next seat, so other seats with the
                                // same uid are still checked.
                                applyControlBean.apply_id = 0
                                continue
                            }
                            micBean.applyControlBean = applyControlBean
                        }
                    }
                }
            }
        }
    }

    private fun hasApplyControls(): Boolean {
        // True only when the host's application list and the mic list are both non-empty.
        return (activity?.roomDetail?.host?.apply_control_list?.size ?: 0) > 0 &&
                (activity?.micList?.size ?: 0) > 0
    }
}
