package com.calnelor.live.bean

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

// Beans of the live room: server replies/requests (Gson, field names as the server sends them)
// and the room messages sent through Zego.

class ZegoTokenRes(val zego_token: String = "", val zego_user_id: String = "", val nickname: String = "")

class RoomDetailRes(
    val room_id: Int = 0, val room_name: String = "", val welcome_text: String? = null,
    val play_mode: Int = 0, val game_id: Int = 0, val game_name: String = "",
    val visitor_text_forbidden: Boolean = false, val isCanSpeak: Boolean = false,
    val canNotSpeakHint: String? = null, val hot_score: Int = 0,
    val mic_sets: List<MicBean> = emptyList(), val friendship_id: Int = 0,
    val host_name: String = "", val host_id: Long = 0,
    /** 1, 2, 4 queueing; 3 playing; 5 closed */
    val status: Int = 0,
    val all_mix_stream_id: String = "", val host_video_stream_id: String = "",
    val on_steam: Boolean = false, val act_free: Boolean = false, val conn_tips: String = "",
    val visitor: VisitorInfo = VisitorInfo(), val host: HostInfo = HostInfo()
) {
    class VisitorInfo(
        var is_followed_host: Boolean = false, var control_apply_id: Int = 0,
        /** epoch seconds */
        var apply_expire_deadline: Long = 0,
        /** JSON text whose "data" is the game's connect info */
        var connect_seq: String? = null
    )

    class HostInfo(var apply_control_list: List<ApplyControlBean> = emptyList())
}

class MicBean(
    /** 1 open, 2 occupied, 3 locked */
    val status: Int = 0, val uid: Long = 0, val isSelf: Boolean = false,
    val grant_control_priv: Boolean = false, val position: Int = 0,
    val audio_stream_id: String = "", val head_img_url: String = "", val nickname: String? = null,
    val control_p_num: Int = 0, val friendship_id: Int = 0
) {
    /** Client side: the pending control application of this seat's user. */
    @Transient
    var applyControlBean: ApplyControlBean? = null
}

class MicListRes(val mic_sets: List<MicBean> = emptyList())

class ApplyControlBean(
    var apply_id: Int = 0, val apply_expire_deadline: Long = 0, val uid: Long = 0, val isApply: Boolean = false
)

class ApplyControlRes(val apply_id: Int = 0, val apply_expire_deadline: Long = 0)

class UserInfoRes(val real_name_auth: Boolean = false) {
    fun is_auth() = real_name_auth
}

class ChatTextReq(val text: String)
class ChatTextRes(val filterd_text: String = "")
class FollowReq(val host_id: Long)
class RoomReq(val roomId: Int)
class ApplyMicReq(val roomId: Int, val pos: Int)
class TakeBackControlReq(val uid: Long, val roomId: Int)
class GiveControlReq(val apply_id: Int)
class LandlordTakeBackMicReq(val position: Int)
class MicLockStateReq(val position: Int, val state: Int, val all: Boolean)

class LiveSummary(val summary: LiveSummaryInfo = LiveSummaryInfo())
class LiveSummaryInfo(
    val gift_receive: Int = 0, val star_light_receive: Int = 0, val pay_members: Int = 0,
    val duration: Long = 0, val user_view: Int = 0, val new_fans: Int = 0
)

class GiftListItem(
    val id: Int = 0, val version: Int = 0, val name: String = "", val desc: String = "", val img_s: String = "",
    val price: Int = 0, val kind: Int = 0, val kind1: Kind1 = Kind1()
) {
    class Kind1(var cnt: Int = 0, val max: Int = 0, val cooling: Int = 0, val clt: Int = 0)

    val isFreeGift get() = kind == 1
    var isCheck = false
    var timerStr = ""
    var curTimerSeconds = 0
}

class HttpRowsList(val rows: List<GiftListItem> = emptyList())
class YdBalance(val yun: Long = 0)
class GiftUserInfo(val uid: Int, val cnt: Int)
class GiveGiftInfo(val id: Int, val version: Int, val users: List<GiftUserInfo>)

/** Saved locally (preference "room_save_bean"). */
class RoomSaveBean(
    var nowRoomId: Int = 0, var voiceSound: Int = 50, var gameSound: Int = 50,
    var isCanSpeak: Boolean = false, var oldRoomId: Int = 0
) {
    /** The previous visit was another room, so the chat list starts over. */
    val isChangeRoom get() = nowRoomId != oldRoomId
}

/** A room message: type 100 chat (data ChatBean), others are room notices (ZegoEventHandler). */
class BaseZegoMsgRes<T>(val type: Int, val data: T)

/**
 * A chat line. type: 0 blank, 1 host/room, 2 system notice, 3 room notice, 4 relation, 5 host chat,
 * 6 visitor chat, 7 control application, 8 gift, 9 full-width line.
 */
class ChatBean(
    val type: Int = 0, val name: String = "", val content: String = "", friendshipId: Int = 0
) {
    val friendship_id = friendshipId
    var giftImgUrl = ""
    var giftString = ""
    var apply_id = 0
    /** 1 grant button shown, 2 granted */
    var empowerState = 0

    /** "name：content" with the name coloured (only the name when there is no content). */
    fun getChatAdapterContentSpannable(): CharSequence = if (content.isEmpty()) name else SpannableStringBuilder()
        .append("$name：", ForegroundColorSpan(Color.parseColor("#1AB5FF")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        .append(content)

    val messageChatAdapterContentSpannable get() = getChatAdapterContentSpannable()
}
