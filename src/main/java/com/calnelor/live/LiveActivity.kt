/*
 * Runs a live game room screen: a user whose intent carries a game play config joins as Landlord,
 * and anyone else joins as Visitor by room id. onCreate picks that role object, then room detail,
 * mic seats, a Zego token and the gift list load asynchronously. Their callbacks store roomDetail,
 * micList and the nickname and call refreshView, which redraws the header, mic state and seat
 * views from that shared state. Role-specific work is delegated to mLiveUser, which also observes
 * the lifecycle. Chat text goes to the server, and the text it returns is broadcast through the
 * Zego room and appended locally. Portrait and fullscreen layouts switch orientation and redraw
 * the seats.
 */
package com.calnelor.live

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiCallback
import e4.ErrorInfo
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.calnelor.cloudgame.bean.GamePlayConfigBean
import com.calnelor.cloudgame.gameplay.BaseGamePlayActivity
import com.calnelor.cloudgame.login.RealCertActivity
import com.calnelor.cloudgame.live.R
import com.calnelor.cloudgame.live.databinding.ActivityLiveBinding
import com.calnelor.live.bean.ApplyControlBean
import com.calnelor.live.bean.BaseZegoMsgRes
import com.calnelor.live.bean.ChatBean
import com.calnelor.live.bean.ChatTextReq
import com.calnelor.live.bean.ChatTextRes
import com.calnelor.live.bean.MicBean
import com.calnelor.live.bean.MicListRes
import com.calnelor.live.bean.RoomDetailRes
import com.calnelor.live.bean.RoomSaveBean
import com.calnelor.live.bean.TakeBackControlReq
import com.calnelor.live.bean.ZegoTokenRes
import com.calnelor.live.dialog.GiftDetailDialog
import com.calnelor.live.dialog.GiftListDialog
import com.calnelor.live.liveuser.ILiveUser
import com.calnelor.live.liveuser.Landlord
import com.calnelor.live.liveuser.Visitor
import com.calnelor.live.util.KeyboardUtils
import com.calnelor.live.util.LongToast
import com.calnelor.live.util.ZegoEngineManager
import com.calnelor.live.view.PersonnelControlView
import com.calnelor.live.view.gift.RewardLayout
import events.CloudPcStatusTypeEvent
import events.ConnectInfoEvent
import events.SteamAccountChangeEvent
import gift.GiftAnimations
import gift.GiftCountAnimator
import gift.SendGiftBean
import im.zego.zegoexpress.entity.ZegoRoomConfig
import im.zego.zegoexpress.entity.ZegoUser
import java.util.ServiceLoader
import lorderel.HintDialog
import lorderel.InputDialog
import lorderel.MenuDialog
import lorderel.MixerDialog
import lorderel.ShareDialog
import logging.AdLogger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import util.PreferenceUtil
import repository.LiveRepository
import app.util.ResourceUtils
import service.RechargeService

/**
 * Shared room state (roomDetail, micList, gamePlayConfig, fullScreen) lives in public fields and
 * methods. The role object, the Zego event handler and the dialogs are each handed this activity.
 */
class LiveActivity : BaseGamePlayActivity() {
    companion object Launcher {
        /**
         * 跳转游戏房间界面
         */
        fun start(context: Context, roomId: Int) {
            // Passes only the room id, so onCreate finds no game_play_config extra and the user
            // joins as Visitor.
            context.startActivity(Intent(context, LiveActivity::class.java)
                .putExtra("extra_room_id", roomId))
        }
    }

    lateinit var binding: ActivityLiveBinding
    /**
     * Set in onCreate, either taken from the intent (Landlord) or built from the room id
     * (Visitor). onConnectInfoEvent and onNewIntent replace it.
     */
    var gamePlayConfig: GamePlayConfigBean? = null
    private lateinit var chatAdapter: ChatAdapter
    /**
     * Role object, Landlord or Visitor, chosen in onCreate and swapped only in onNewIntent. It is
     * registered as a lifecycle observer, so a swap removes and releases the old one before adding
     * the new one.
     */
    private lateinit var mLiveUser: ILiveUser
    /**
     * Set by startLiveRoom. loadRoomDetail and onConnectInfoEvent call onRoomReady only once it is
     * true.
     */
    var roomStarted = false
        private set
    /**
     * Persisted as JSON under room_save_bean: read in onCreate and written in onDestroy. The mixer
     * dialog updates its volumes in between.
     */
    lateinit var roomSaveBean: RoomSaveBean
    private var giftListDialog: GiftListDialog? = null
    private lateinit var mGiftHelper: GiftHelper
    private var dialog: Dialog? = null
    /**
     * Set by requestMicRefresh; the next successful loadMicList consumes and clears it.
     */
    private var micRefreshPending = false
    /**
     * Non-null while the mic permission dialog exists, and its dismiss listener clears it.
     * checkMicPermission returns false meanwhile, so repeated taps never stack a second dialog.
     */
    private var permissionDialog: HintDialog? = null
    /**
     * Null until loadRoomDetail succeeds. refreshView and the room-info button do nothing while it
     * is null.
     */
    var roomDetail: RoomDetailRes? = null
    lateinit var personnelControlViews: Array<PersonnelControlView>
    /**
     * Seat list, whose index 0 refreshView draws as the lord seat. It is filled from room detail
     * and replaced by loadMicList.
     */
    var micList: List<MicBean>? = null
    /**
     * True while in landscape fullscreen. onBackPressed reads it to return to portrait instead of
     * leaving.
     */
    var fullScreen = false
        private set
    var userId: String? = null
        private set
    var isLivePlay = false

    val liveApi = LiveRepository()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Runs on the main looper through handler; scheduleHideTitle reposts it.
     */
    private val handlerHideTitle = Runnable { binding.llTitle.visibility = View.GONE }
    /**
     * Filled from the Zego token response and used as the sender name of outgoing chat. It stays
     * empty until that call succeeds.
     */
    private var nickname = ""

    /**
     * Restarts the 5000 ms auto-hide of the title bar. removeCallbacksAndMessages(null) drops
     * every pending post on this handler, so repeated calls keep a single timer.
     */
    private fun scheduleHideTitle() {
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(handlerHideTitle, 5000)
    }

    /**
     * Wires the click listeners once from onCreate. The handlers read roomDetail and mLiveUser at
     * click time, so they see the latest loaded state.
     */
    private fun initViews() {
        // Seat views in seat order; refreshView indexes this array with the mic list index.
        personnelControlViews = arrayOf(
            binding.personnelControlView0,
            binding.personnelControlView1,
            binding.personnelControlView2,
            binding.personnelControlView3,
            binding.personnelControlView4,
            binding.personnelControlView5
        )

        // 点击返回按钮退出房间
        binding.backButton.setOnClickListener { onBackPressed() }

        // 点击直播观众按钮
        binding.liveUserButton.setOnClickListener {
            // The audience button runs the same role exit path as exitGame.
            mLiveUser.onExit()
        }

        // 点击进入全屏
        binding.fullscreenIcon.setOnClickListener {
            enterFullscreen()
        }
        // 点击进入全屏
        binding.fullscreenButton.setOnClickListener {
            enterFullscreen()
        }

        // 点击退出游戏
        binding.exitButton.setOnClickListener {
            exitGame()
        }

        // 点击无操作
        binding.noopButton.setOnClickListener {
        }

        // 点击房间详情
        binding.roomInfoButton.setOnClickListener {
            // Ignored until room detail has loaded. After that, each field passed on falls back to
            // 0, empty or false.
            if (roomDetail == null) {
                return@setOnClickListener
            }
            // RechargeService is looked up through ServiceLoader on every click, taking the first
            // registered implementation.
            val recharge = ServiceLoader.load(RechargeService::class.java).first()
            recharge.openRoomEdit(
                this,
                roomDetail?.room_id ?: 0,
                roomDetail?.room_name ?: "",
                roomDetail?.welcome_text ?: "",
                roomDetail?.play_mode ?: 0,
                roomDetail?.game_id ?: 0,
                roomDetail?.visitor_text_forbidden ?: false
            )
        }

        //点击麦克风按钮切换麦克风开关
        binding.voiceIcon.setOnClickListener {
            // Nothing happens while the permission is missing; checkMicPermission opens its own
            // dialog in that case.
            if (checkMicPermission()) {
                val audioController = mLiveUser.getAudioController()
                // Starts only a stopped controller, and only when the room allows speaking;
                // otherwise it shows the room's hint. A playing controller, or a null one, falls
                // to the else branch, which shows the closed icon and stops.
                if (audioController != null && !audioController.isPlaying) {
                    if (roomDetail?.isCanSpeak == true) {
                        binding.voiceIcon.setImageResource(R.mipmap.ic_voice)
                        mLiveUser.getAudioController()?.start()
                    } else {
                        LongToast.show(roomDetail?.canNotSpeakHint ?: "")
                    }
                } else {
                    binding.voiceIcon.setImageResource(R.mipmap.ic_voice_close)
                    mLiveUser.getAudioController()?.stop()
                }
            }
        }

        //点击进入游戏
        binding.gameEntryButton.setOnClickListener {
            val recharge = ServiceLoader.load(RechargeService::class.java).first()
            recharge.openGame(this, roomDetail?.game_id ?: 0)
        }


        //礼物列表dialog
        binding.giftButton.setOnClickListener { showGiftList() }

        binding.moreButton.setOnClickListener {
            showMoreMenu()
        }

        binding.gameInfoButton.setOnClickListener {
            ShareDialog(this, roomDetail?.game_id ?: 0, roomDetail?.game_name ?: "").show()


        }
        //点击调出的输入框
        binding.chatDialogInput.setOnClickListener {
            InputDialog(this, binding.chatDialogInput.text.toString()) { text: String ->
                this.sendChatText(
                    text
                )
            }.show()
        }
        //点击商店
        binding.shareButton.setOnClickListener {
            val recharge = ServiceLoader.load(RechargeService::class.java).first()
            recharge.open(this)
        }

        binding.chatList.addOnScrollListener(visibleItemFinder)
        // The tabs get the role here because onCreate assigns mLiveUser before calling initViews.
        binding.messageControlView.initTabs(supportFragmentManager, this.isLandlord)

        //发送消息到服务器
        binding.messageControlView.tvSend.setOnClickListener {
            // The input is cleared only when sendChatText accepted non-empty text.
            val sent = sendChatText(binding.messageControlView.etContent.text.toString())
            if (sent) {
                binding.messageControlView.etContent.setText("")
            }
        }
        //发送消息到服务器
        binding.messageControlView.etContent.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            val sendChatText = sendChatText(binding.messageControlView.etContent.text.toString())
            if (sendChatText) {
                //与点击发送按钮一样清空输入框并收起键盘
                binding.messageControlView.etContent.setText("")
                KeyboardUtils.hideKeyboard(binding.messageControlView.etContent)
            }
            sendChatText
        }

        //点击切换麦克风开关
        binding.messageControlView.tvMicControl.setOnClickListener {
            // Same start/stop rule as the voice icon, but the state is shown as the button text.
            if (checkMicPermission()) {
                val audioController = mLiveUser.getAudioController()
                if (audioController != null && !audioController.isPlaying) {
                    if (roomDetail?.isCanSpeak == true) {
                        binding.messageControlView.tvMicControl.text = "关闭麦克风"
                        mLiveUser.getAudioController()?.start()
                    } else {
                        LongToast.show(roomDetail?.canNotSpeakHint ?: "")
                    }
                } else {
                    binding.messageControlView.tvMicControl.text = "打开麦克风"
                    mLiveUser.getAudioController()?.stop()
                }
            }
        }


    }

    fun setMemberVoice(position: Int, soundLevel: Int) {
        binding.messageControlView.setMemberVoice(position, soundLevel)
    }

    fun setMemberSpeaking(position: Int, speaking: Boolean) {
        binding.messageControlView.setMemberSpeaking(position, speaking)
    }

    /**
     * Redraws everything derived from roomDetail and micList. It returns early while detail is
     * missing or the activity is finishing, so calls made before loading ends do nothing.
     */
    fun refreshView() {
        AdLogger.debug("刷新全局view", "refreshView$this")
        if (roomDetail == null || isFinishing) return
        mLiveUser.refreshView()
        val controller = mLiveUser.getAudioController()
        // 设置麦克风状态
        if (controller?.isPlaying == true) {
            binding.voiceIcon.setImageResource(R.mipmap.ic_voice)
            binding.messageControlView.tvMicControl.text = "关闭麦克风"
        } else {
            binding.voiceIcon.setImageResource(R.mipmap.ic_voice_close)
            binding.messageControlView.tvMicControl.text = "打开麦克风"
        }

        binding.roomNameText.text = roomDetail?.room_name ?: ""

        //人气值
        binding.hotScoreText.text = (roomDetail?.hot_score ?: 0).toString()

        binding.gameNameText.text = roomDetail?.game_name ?: ""                  //显示游戏名
        binding.gameNameShortText.text = roomDetail?.game_name ?: ""
        // 刷新麦位列表
        for (i in micList?.indices ?: 0 until 0) {
            // Runs once per seat; a null micList makes the elvis yield the empty range 0 until 0.
            // Each seat is told whether it is index 0 (lord), the play mode (0 if absent), and a
            // flag that is true in portrait and false in fullscreen.
            val currentMic = micList!![i]
            val isLord = i == 0
            personnelControlViews[i].updateMic(
                currentMic, isLord,
                roomDetail?.play_mode ?: 0, !fullScreen
            )
        }
    }

    /**
     * Tracks the chat list's last visible item. It is registered in initViews and removed in
     * onDestroy.
     */
    private val visibleItemFinder = FindRecyclerVisibleItemPosition()

    fun enterPortrait() {
        fullScreen = false
        var params = binding.videoContainer.layoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        val dm = resources.displayMetrics
        // The video height is 9/16 of the shorter screen side, with the integer division done
        // first. A 1080-pixel side gives 1080 / 16 = 67, times 9 = 603 pixels.
        params.height = Math.min(dm.widthPixels, dm.heightPixels) / 16 * 9
        binding.videoContainer.layoutParams = params
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        binding.llBottom.setVisibility(View.VISIBLE)
        personnelControlViews = arrayOf(
            binding.personnelControlView0,
            binding.personnelControlView1,
            binding.personnelControlView2,
            binding.personnelControlView3,
            binding.personnelControlView4,
            binding.personnelControlView5
        )
        // The toggle hides the title at once and cancels the timer, or shows the title and starts
        // the 5000 ms auto-hide.
        binding.titleToggleButton.setOnClickListener { v: View? ->
            if (binding.llTitle.getVisibility() == View.VISIBLE) {
                binding.llTitle.setVisibility(View.GONE)
                handler.removeCallbacksAndMessages(null)
            } else {
                binding.llTitle.setVisibility(View.VISIBLE)
                scheduleHideTitle()
            }
        }
        mLiveUser.resetViewState()
        refreshView()
        // chatAdapter does not exist yet when onCreate calls this, hence the check. The scroll is
        // posted so it runs after the current main-thread work.
        if (::chatAdapter.isInitialized) {
            binding.chatList.post {
                binding.chatList.scrollToPosition(
                    chatAdapter.itemCount - 1
                )
            }
        }
    }

    /**
     * Creates the engine and sets its event handler before loginZegoRoom, so events from the login
     * reach ZegoEventHandler. onDestroy detaches the handler and destroys the engine.
     */
    fun initZegoEngine() {
        val engine = ZegoEngineManager.createEngine()
        engine.setEventHandler(ZegoEventHandler(this))
        loginZegoRoom()
    }

    /**
     * Marks the room started. If detail is already loaded, onRoomReady runs now. Otherwise
     * loadRoomDetail's success callback runs it because roomStarted is true, so whichever of the
     * two comes last triggers it.
     */
    fun startLiveRoom() {
        //确认房间信息已加载
        roomStarted = true
        roomDetail?.let {
            mLiveUser.onRoomReady()
        }
    }


    /**
     * True only when every seat has status 3. A null or empty list counts as ready, and a null
     * seat returns false.
     */
    fun isAllMicsReady(): Boolean {
        for (i in micList?.indices ?: 0 until 0) {
            val mic = micList?.get(i) ?: return false
            if (mic == null || mic.status != 3) {
                return false
            }
        }
        return true
    }


    /**
     * Adds the message and lets the role react, then autoscrolls for system messages or when the
     * reader is near the bottom. With 10 items after the add, a last visible position of 8 meets
     * 10 - 2 and the list scrolls to 9. At position 5 the list stays put.
     */
    fun appendChatMessage(chatBean: ChatBean, system: Boolean) {
        chatAdapter.addMessage(chatBean)
        mLiveUser.onChatMessage(chatBean, system)
        if (system || visibleItemFinder.lastVisiblePosition() >= chatAdapter.itemCount - 2) {
            binding.chatList.scrollToPosition(chatAdapter.itemCount - 1)
        }
    }


    /**
     * Returns true only when RECORD_AUDIO is granted. Otherwise it shows an explanation dialog and
     * returns false; confirming asks for the permission with request code 102, answered in
     * onRequestPermissionsResult. The caller's action is not retried after a grant.
     */
    fun checkMicPermission(): Boolean {
        if (permissionDialog != null) {
            return false
        }
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            permissionDialog = HintDialog(
                this, "在游戏房间使用麦克风实现语音连麦聊天",
                {
                    requestPermissions(
                        arrayOf(Manifest.permission.RECORD_AUDIO),
                        102
                    )
                },
                title = "开启麦克风权限",
                cancelText = "暂不开启",
                sureText = "马上开启"
            )
            permissionDialog!!.show()
            if (permissionDialog != null) {
                permissionDialog!!.setOnDismissListener { _: DialogInterface? -> permissionDialog = null }
            }
            return false
        }
        return true
    }


    /** 退出：游客退出房间，房主退出游戏 */
    private fun exitGame() = mLiveUser.onExit()

    fun showRealNameAuth() = startActivity(Intent(this, RealCertActivity::class.java))

    /**
     * True when any seat has status 1. A null list or null seats give false.
     */
    fun hasPendingMicApply(): Boolean {
        for (i in micList?.indices ?: 0 until 0) {
            if (micList != null && micList!![i] != null && micList!![i]!!.status == 1) {
                return true
            }
        }
        return false
    }

    /**
     * Derived from the current role object's type, so it turns true once onNewIntent swaps in a
     * Landlord.
     */
    val isLandlord: Boolean
        get() = mLiveUser is Landlord

    /**
     * 登录Zego房间
     */
    fun loginZegoRoom() {
        // Fetches a token, then logs into the room named by the room id string (0 if unknown) with
        // user status notifications enabled. The login is skipped if no engine exists.
        liveApi.getZegoToken(object : ApiCallback<ZegoTokenRes?>() {
            override fun onSuccess(data: ZegoTokenRes?) {
                val config = ZegoRoomConfig()
                config.token = data?.zego_token ?: ""
                config.isUserStatusNotify = true
                val engine = ZegoEngineManager.getEngine()
                engine?.loginRoom(
                    (gamePlayConfig?.roomId ?: 0).toString(), ZegoUser(
                        data?.zego_user_id, data?.nickname
                    ), config
                )
                nickname = data?.nickname ?: ""
            }
        })
    }

    /**
     * Acts only for a Landlord: it clears the mic view's init flag and then rebuilds the queue
     * view.
     */
    fun resetLandlordState() {
        if (mLiveUser is Landlord) {
            binding.liveMicView.isInit = false
            (mLiveUser as Landlord).updateQueueView()
        }
    }

    /**
     * 获取麦位列表
     */
    fun loadMicList() {
        // Uses room id 0 while room detail is not loaded.
        liveApi.getMicList(roomDetail?.room_id ?: 0, object : ApiCallback<MicListRes?>() {
            override fun onSuccess(data: MicListRes?) {
                micList = data?.mic_sets
                LogUtils.d("live refreshMicData", micRefreshPending)
                // The flag is set by requestMicRefresh. The next mic list that arrives restarts a
                // game already playing with the new config, once, before the refresh below starts
                // a game not yet playing, so the player starts once.
                if (micRefreshPending) {

                    mLiveUser.startGamePlay()
                    micRefreshPending = false
                }
                refreshView()
            }
        })
    }


    /**
     * Brings the mic in line with isCanSpeak. It starts a stopped mic when speaking is allowed and
     * permission is granted, and stops a playing one when speaking is not allowed. Only voiceIcon
     * is updated here; the panel text catches up on the next refreshView.
     */
    fun updateMicState() {
        if (roomDetail?.isCanSpeak == true) {
            if (mLiveUser.getAudioController()?.isPlaying != true) {
                if (checkMicPermission()) {
                    mLiveUser.getAudioController()?.start()
                    binding.voiceIcon.setImageResource(R.mipmap.ic_voice)
                }
            }
        } else {
            if (mLiveUser.getAudioController()?.isPlaying == true) {
                mLiveUser.getAudioController()?.stop()
                binding.voiceIcon.setImageResource(R.mipmap.ic_voice_close)
            }
        }
    }

    /**
     * While a game is playing, every key event goes to the role object and the activity's default
     * handling, Back included, is skipped.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        return if (mLiveUser.isGamePlaying) {
            mLiveUser.dispatchKeyEvent(event)
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    /**
     * Wraps the message in BaseZegoMsgRes with type 100, serializes it as JSON and broadcasts it
     * to the Zego room. The send callback logs the error code and message id, then appends the
     * message locally as a system message, which always scrolls the list to it.
     */
    fun sendBroadcastMessage(chatBean: ChatBean) {
        val engine = ZegoEngineManager.getEngine()
        engine?.sendBroadcastMessage(
            gamePlayConfig?.roomId.toString(),
            Gson().toJson(BaseZegoMsgRes(100, chatBean))
        ) { errorCode: Int, messageID: Long ->
            // 发送结果回调
            AdLogger.debug("发送消息", "$errorCode--$messageID")
            appendChatMessage(chatBean, true)
        }
    }

    /**
     * Only sets the flag; the restart happens on the next loadMicList success.
     */
    fun requestMicRefresh() {
        this.micRefreshPending = true
    }

    /**
     * Landscape fullscreen: the video fills the window, and the bottom bar and title are hidden
     * with the pending hide cancelled. The role hides its game controls, and refreshView redraws
     * the seats with the portrait flag false.
     */
    fun enterFullscreen() {
        fullScreen = true
        val params = binding.videoContainer.layoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        binding.videoContainer.layoutParams = params
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        binding.llBottom.setVisibility(View.GONE)
        handler.removeCallbacksAndMessages(null)
        binding.llTitle.setVisibility(View.GONE)

        mLiveUser.hideGameControls()
        refreshView()
    }

    /**
     * 更新房间人数
     *
     * @param num 房间人数
     */
    fun updatePeopleCount(num: Int) {
        // Shows one less than the reported count, so 5 becomes 4. The landscape counter is looked
        // up by id and updated only if it exists in the current layout.
        binding.peopleCountText.text = (num - 1).toString()
        val peopleCountHorizontal = this.findViewById<TextView>(R.id.tv_num_of_people_l)
        if (peopleCountHorizontal != null) {
            peopleCountHorizontal.text = (num - 1).toString()
        }
    }

    /**
     * Both heights go unused here; the role object is only notified.
     */
    fun onKeyboardHeightChanged(keyboardHeight: Int, portraitInvisibleHeightPre: Int) {
        mLiveUser.onKeyboardHeightChanged()
    }


    /**
     * 发送聊天文本
     *
     * @param text 输入的文本
     * @return 文本非空并已提交发送时返回true
     */
    fun sendChatText(text: String?): Boolean {
        // True is returned before the server answers, so callers clear their input without waiting
        // for the reply.
        if (text.isNullOrEmpty()) {
            return false
        }
        liveApi.sendChat(ChatTextReq(text), object : ApiCallback<ChatTextRes?>() {
            override fun onSuccess(data: ChatTextRes?) {
                // Message type 5 marks the Landlord as sender and 6 marks anyone else. The text
                // broadcast is the server's filterd_text, not the raw input.
                val messageType = if (mLiveUser is Landlord) 5 else 6
                val chatBean = ChatBean(
                    messageType,
                    nickname,
                    data?.filterd_text ?: "",
                    friendshipId = roomDetail?.friendship_id ?: 0
                )
                sendBroadcastMessage(chatBean)
            }
        })
        return true
    }

    /**
     * Back from fullscreen only returns to portrait. From portrait it tells the role it is leaving
     * and closes the screen.
     */
    override fun onBackPressed() {
        if (this.fullScreen) {
            enterPortrait()
        } else {
            mLiveUser.onLeave()
            finish()
        }
    }

    public override fun onCloudPcStatusTypeEvent(event: CloudPcStatusTypeEvent?) {
        super.onCloudPcStatusTypeEvent(event)
        // For a Landlord, a null event or any type other than 0 takes control back from every seat
        // after the first that holds grant_control_priv. Seat 0 is skipped, and the replies are
        // ignored.
        if ((event == null || event.getType() != 0) && this.isLandlord) {
            for (i in 1..<this.micList!!.size) {
                val bean = this.micList!![i]
                if (bean.grant_control_priv) {
                    val userId = bean.uid
                    val roomId = gamePlayConfig!!.roomId
                    liveApi.takeBackControl(TakeBackControlReq(userId, roomId), object : ApiCallback<Boolean?>() {

                        override fun onSuccess(data: Boolean?) {
                        }
                    })
                }
            }
        }
    }

    public override fun onConnectInfoEvent(event: ConnectInfoEvent) {
        AdLogger.debug("onConnectInfoEvent", event.toString())
        // Only the Landlord reacts to connection info.
        if (!this.isLandlord) {
            return
        }
        // Rebuilds the config around the new address, keeping the previous protocol switch,
        // connect type, room id (0 if none), play mode (1 if none) and Steam account flag. The
        // last two arguments are fixed.
        gamePlayConfig = GamePlayConfigBean.create(
            event.address,
            gamePlayConfig?.isCanProtocolSwitch ?: false,
            gamePlayConfig?.connectType ?: 0,
            gamePlayConfig?.roomId ?: 0,
            gamePlayConfig?.playMode ?: 1,
            gamePlayConfig?.isHasSteamAccount ?: false,
            0,
            false
        )
        // Play modes 1 and 2 both set the tcp transmit mode; other modes keep what create set.
        if (roomDetail != null) {
            if (roomDetail!!.play_mode == 1) {
                gamePlayConfig!!.transmitMode = "tcp"
            } else if (roomDetail!!.play_mode == 2) {
                gamePlayConfig!!.transmitMode = "tcp"
            }
        }


        // In both states the same steps apply once the room is started and detail is loaded. A
        // player that has not started gets onRoomReady, and a running one gets the new config
        // through applyPlayConfig.
        val connected = event.state == "2"
        if (connected) {
            if (roomStarted && roomDetail != null) {
                if (!mIsPlayerStart) {
                    mLiveUser.onRoomReady()
                } else {
                    applyPlayConfig(gamePlayConfig)
                }
            }
        } else {
            if (roomStarted && roomDetail != null) {
                if (!mIsPlayerStart) {
                    mLiveUser.onRoomReady()
                } else {
                    applyPlayConfig(gamePlayConfig)
                }
            }
        }
    }


    /**
     * The intent chooses the role. A game_play_config extra makes a Landlord; otherwise a Visitor
     * gets a config built from extra_room_id (0 if absent). Room detail loading starts at once and
     * its callback lands later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_live)
        gamePlayConfig = intent.getSerializableExtra("game_play_config") as? GamePlayConfigBean
        userId = PreferenceUtil.getString(this, "user_id", "")
        if (gamePlayConfig != null) {
            mLiveUser = Landlord(this)
            loadRoomDetail()
        } else {
            gamePlayConfig = GamePlayConfigBean(intent.getIntExtra("extra_room_id", 0), false)
            mLiveUser = Visitor(this)
            loadRoomDetail()
        }
        val roomSaveBeanStr = PreferenceUtil.getString(this, "room_save_bean", "")
        // A saved JSON string restores the previous room settings; otherwise fixed defaults are
        // used. nowRoomId is then set to this room.
        roomSaveBean = if (roomSaveBeanStr != null && roomSaveBeanStr.length > 0) {
            Gson().fromJson(roomSaveBeanStr, RoomSaveBean::class.java)
        } else {
            RoomSaveBean(0, 50, 50, false, 0)
        }
        roomSaveBean.nowRoomId = gamePlayConfig?.roomId ?: 0
        // Views are wired before the engine login. The role is registered as an observer and sets
        // up its views before enterPortrait calls resetViewState and refreshView on it.
        initViews()
        initZegoEngine()
        scheduleHideTitle()
        mGiftHelper = GiftHelper(this)
        mGiftHelper.loadGiftList()
        initGiftRewards()
        lifecycle.addObserver(mLiveUser)
        mLiveUser.initViews()
        enterPortrait()
        mLiveUser.initPlayerLayout()
        mLiveUser.resetViewState()
        chatAdapter = ChatAdapter(this)
        binding.chatList.layoutManager = LinearLayoutManager(this)
        binding.chatList.setHasFixedSize(false)
        binding.chatList.adapter = chatAdapter
        // Asks for the mic permission up front; the result is not used here.
        checkMicPermission()

    }

    /**
     * Dismisses the error dialog and saves this room as oldRoomId along with the settings. It then
     * detaches the scroll listener, clears and destroys the Zego engine, releases the role,
     * cancels the title timer and stops the gift timer if the helper exists.
     */
    override fun onDestroy() {
        if (dialog != null) {
            dialog!!.dismiss()
            dialog = null
        }
        roomSaveBean.oldRoomId = gamePlayConfig?.roomId ?: 0
        PreferenceUtil.putString(this, "room_save_bean", Gson().toJson(roomSaveBean))
        binding.chatList.removeOnScrollListener(visibleItemFinder)
        val engine = ZegoEngineManager.getEngine()
        engine?.setEventHandler(null)
        ZegoEngineManager.destroyEngine()
        mLiveUser.release()
        handler.removeCallbacksAndMessages(null)
        if (::mGiftHelper.isInitialized) {
            mGiftHelper.stopTimer()
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        gamePlayConfig = intent!!.getSerializableExtra("game_play_config") as? GamePlayConfigBean
        // A new intent carrying game_play_config makes this user the Landlord (set up like in
        // onCreate; an existing Landlord is kept). Without it the current role object is kept and
        // only gets the room-id config.
        if (gamePlayConfig != null) {
            if (mLiveUser !is Landlord) {
                lifecycle.removeObserver(mLiveUser)
                mLiveUser.release()
                mLiveUser = Landlord(this)
                lifecycle.addObserver(mLiveUser)
                mLiveUser.initViews()
            }
        } else {
            gamePlayConfig = GamePlayConfigBean(intent.getIntExtra("extra_room_id", 0), false)
        }
        // In either case, the role object receives the new config.
        mLiveUser.onGamePlayConfig(gamePlayConfig!!)

    }


    /**
     * Pauses the game, the playing mic, and the voice and stream players; onResume restarts them.
     */
    override fun onPause() {
        super.onPause()
        mLiveUser.pauseGame()
        val audioController = mLiveUser.getAudioController()
        if (audioController?.isPlaying == true) {
            mLiveUser.getAudioController()?.onPause()
        }
        mLiveUser.getVoicePlayer()?.stop()
        mLiveUser.getStreamPlayer()?.stop()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 102 is the one checkMicPermission uses. A denial offers a jump to this app's system
        // settings page.
        if (requestCode == 102) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                HintDialog(
                    this, "需要麦克风权限才能说话哦~",
                    { //跳转到权限设置列表
                        val intent = Intent()
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.setData(Uri.parse("package:$packageName"))
                        startActivity(intent)
                    },
                    sureText = "去设置"
                ).show()
            }
        }
    }

    public override fun onResume() {
        super.onResume()
        mLiveUser.resumePlay()
        val controller = mLiveUser.getAudioController()
        // The mic restarts only if the controller still reports playing and the permission holds.
        // A missing permission brings up the dialog instead.
        if (controller?.isPlaying == true && checkMicPermission()) {
            controller.start()
        }
        mLiveUser.getVoicePlayer()?.start()
        mLiveUser.getStreamPlayer()?.start()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSteamAccountChangeEvent(event: SteamAccountChangeEvent) {
        // Acts only when the Steam flag changes. A null config skips the update but still resets
        // the Landlord view.
        if (gamePlayConfig == null || event.isHasSteamAccout != gamePlayConfig!!.isHasSteamAccount) {
            gamePlayConfig?.setHasSteamAccount(event.isHasSteamAccout)
            resetLandlordState()
        }
    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Every focus change, gained or lost, is forwarded to the role object.
        mLiveUser.onWindowFocus()
    }

    /**
     * Keeps one error dialog by dismissing and replacing the previous one. Confirming closes the
     * activity, and nothing is shown if it is already finishing.
     */
    public fun showErrorDialog(content: String = "房间已关闭") {
        if (dialog != null) {
            dialog!!.dismiss()
        }
        dialog = HintDialog(this, content, { finish() }, showCancel = false)
        if (!isFinishing) {
            dialog?.show()
        }
    }

    fun showGiftList() {
        // With no seats loaded, the gift list is refused with a toast.
        if (micList == null || micList!!.size == 0) {
            LongToast.show(ResourceUtils.getString(R.string.room_also_close))
            return
        }
        // A new dialog is built on each call and shares mGiftHelper.
        giftListDialog = GiftListDialog(this, mGiftHelper)
        giftListDialog!!.show()
    }


    fun showMoreMenu() {
        // The first menu callback opens the mixer and the second opens the gift detail sheet.
        MenuDialog(this, { v: View -> onVoiceSettingsClick(v) }) { v: View ->
            showGiftDetail(
                v
            )
        }.show()
    }

    /**
     * Each slider change stores its volume in roomSaveBean and passes both current volumes to the
     * role, so the other volume is resent unchanged. onDestroy persists them.
     */
    private fun onVoiceSettingsClick(view: View) {
        MixerDialog(
            this, roomSaveBean.voiceSound, roomSaveBean.gameSound,
            { voiceVolume: Int ->
                roomSaveBean.voiceSound = voiceVolume
                mLiveUser.setSound(roomSaveBean.voiceSound, roomSaveBean.gameSound)
            }, { gameVolume: Int ->
                roomSaveBean.gameSound = gameVolume
                mLiveUser.setSound(roomSaveBean.voiceSound, roomSaveBean.gameSound)
            }).show()
    }

    private fun showGiftDetail(view: View) {
        GiftDetailDialog(this).show(supportFragmentManager, "GiftDetailDialog")
    }

    /**
     * On success it stores the detail and its seat list, runs onRoomReady if startLiveRoom already
     * ran, redraws, and gives the detail to the chat adapter before scrolling to the newest
     * message. An error opens the error dialog, whose confirm closes the room.
     */
    fun loadRoomDetail() {
        liveApi.getRoomDetail(
            gamePlayConfig?.roomId ?: 0,
            object : ApiCallback<RoomDetailRes>() {
                override fun onSuccess(data: RoomDetailRes) {
                    roomDetail = data
                    micList = roomDetail?.mic_sets
                    if (roomStarted) {
                        mLiveUser.onRoomReady()
                    }
                    refreshView()
                    chatAdapter.setRoomDetail(data, isLandlord, roomSaveBean.isChangeRoom)
                    binding.chatList.scrollToPosition(chatAdapter.itemCount - 1)
                }

                override fun onError(e: ErrorInfo?) {
                    showErrorDialog(e?.message ?: "")
                }
            }
        )
    }

    /**
     * Forwards a control grant or request to the role object.
     */
    fun onGiveControlOrApply(bean: ApplyControlBean?) {
        mLiveUser.onApplyControlChanged(bean)
    }

/**
 * Gifts that match on gift, sender and send key merge into one line and add up their counts. A new
 * gift gets a fresh line with entrance animations.
 */
fun initGiftRewards() {
    // 获取GiftRewardLayout控件
    val mGiftRewardLayout: RewardLayout = binding.rewardLayout
    // 设置GiftAdapter，用于处理礼物动画的创建和视图的处理
    mGiftRewardLayout.setGiftAdapter(object : RewardLayout.GiftAdapter<SendGiftBean> {
        // A match needs giftId, senderId and sendKey all equal; both items must be non-null.
        override fun isSameItem(item1: SendGiftBean?, item2: SendGiftBean?): Boolean {
            // 判断两个SendGiftBean是否是相同的礼物和发送者
            return item1!!.giftId == item2!!.giftId && item1.senderId == item2.senderId && item1.sendKey == item2.sendKey
        }

        override fun onMergeView(view: View?, newItem: SendGiftBean?, oldItem: SendGiftBean?): View? {
            // 合并相同礼物的视图
            val ivGift = view!!.findViewById<View>(R.id.iv_gift_img) as ImageView
            val tvGiftCount = view.findViewById<View>(R.id.tv_gift_amount) as TextView
            // The badge shows the running total. For example, the shown line's baseAmount 3 plus a
            // new amount of 2 shows x5, and 5 is stored in the new item, which the line keeps.
            val newCount: Int = oldItem!!.baseAmount + newItem!!.amount
            tvGiftCount.text = "x$newCount"
            // 加载礼物图片
            Glide.with(this@LiveActivity).load(newItem.giftImageUrl).into(ivGift)

            // 创建礼物数量动画器并执行动画
            val animator = GiftCountAnimator()
            animator.animateCount(tvGiftCount)
            newItem.baseAmount = newCount
            return view
        }

        // Returns a clone of the item, or null when cloning is not supported.
        override fun copyBean(item: SendGiftBean?): SendGiftBean? {
            // 复制一个SendGiftBean对象
            return try {
                item!!.clone() as SendGiftBean
            } catch (e: CloneNotSupportedException) {
                e.printStackTrace()
                null
            }
        }

        // The whole line slides in while the count is hidden. When the image's animation ends, the
        // count appears and plays its own animation.
        override fun animateView(view: View) {
            // 播放礼物动画
            val tvGiftCount = view.findViewById<View>(R.id.tv_gift_amount) as TextView
            val ivGiftImage = view.findViewById<View>(R.id.iv_gift_img) as ImageView
            // 加载进入动画
            val inAnim = GiftAnimations.getInAnimation(this@LiveActivity)
            val giftCountIn = GiftAnimations.getInAnimation(this@LiveActivity)

            // 创建礼物数量动画器
            val animator = GiftCountAnimator()
            giftCountIn.startTime = 500

            // 设置进入动画的监听器
            giftCountIn.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    tvGiftCount.visibility = View.GONE
                }

                override fun onAnimationEnd(animation: Animation) {
                    tvGiftCount.visibility = View.VISIBLE
                    animator.animateCount(tvGiftCount)
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })

            // 启动动画
            view.startAnimation(inAnim)
            ivGiftImage.startAnimation(giftCountIn)
        }

        override fun onRemove(item: SendGiftBean?) {
            // 移除礼物时的处理
        }

        override fun onSend(item: SendGiftBean?) {
            // 记录发送的礼物信息
            AdLogger.info("xyz_fix", "sendGiftBean-->$item")
        }

        // Exit animation handed to the layout for removing a line.
        override fun createAnimation(): AnimationSet? {
            // 创建礼物动画集合
            return GiftAnimations.getOutAnimation(this@LiveActivity)
        }

        // Fills a fresh line with the count shown as x plus the amount, and sets baseAmount to
        // that amount so a later merge adds onto it. For example, amount 3 shows x3 and stores
        // baseAmount 3.
        override fun createView(view: View?, item: SendGiftBean?): View? {
            // 创建礼物的视图，并进行绑定
            val ivGift = view!!.findViewById<View>(R.id.iv_gift_img) as ImageView
            val tvGiftCount = view.findViewById<View>(R.id.tv_gift_amount) as TextView
            val tvUserName = view.findViewById<View>(R.id.tv_user_name) as TextView
            val tvGiftName = view.findViewById<View>(R.id.tv_gift_name) as TextView
            tvGiftCount.text = "x" + item!!.amount
            item.baseAmount = item.amount

            // 加载礼物图片
            Glide.with(this@LiveActivity).load(item.giftImageUrl).into(ivGift)

            tvUserName.text = item.userName + " 送给"
            tvGiftName.text = item.giftName + " " + item.giftDesc
            return view
        }

    })

}
}
