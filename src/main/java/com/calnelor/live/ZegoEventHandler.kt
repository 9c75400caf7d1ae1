package com.calnelor.live

import com.calnelor.live.bean.ApplyControlBean
import com.calnelor.live.bean.ChatBean
import com.google.gson.Gson
import gift.SendGiftBean
import com.google.gson.JsonParser
import im.zego.zegoexpress.callback.IZegoEventHandler
import im.zego.zegoexpress.constants.ZegoRoomState
import im.zego.zegoexpress.entity.ZegoBroadcastMessageInfo
import im.zego.zegoexpress.entity.ZegoSoundLevelInfo
import org.json.JSONObject

/**
 * Room events from Zego for the live screen. Room messages are {"type": T, "data": ...}:
 * 100 chat (ChatBean), 101 seats changed, 102 control granted ({uid, connect_seq}),
 * 103 control application (ApplyControlBean), 104 room closed, 105 gift (SendGiftBean).
 */
class ZegoEventHandler(private val activity: LiveActivity) : IZegoEventHandler() {

    override fun onRoomStateUpdate(roomID: String, state: ZegoRoomState, errorCode: Int, extendedData: JSONObject) {
        if (state == ZegoRoomState.CONNECTED) activity.startLiveRoom()
    }

    override fun onRoomOnlineUserCountUpdate(roomID: String, count: Int) = activity.updatePeopleCount(count)

    /**
     * The seats' voices as played: the level feeds the seat's speaking batches, voice activity
     * shows or hides the speaking icon at once.
     */
    override fun onRemoteSoundLevelInfoUpdate(soundLevelInfos: HashMap<String, ZegoSoundLevelInfo>) {
        for (mic in activity.micList ?: return) {
            val info = soundLevelInfos[mic.audio_stream_id] ?: continue
            activity.setMemberVoice(mic.position, info.soundLevel.toInt())
            activity.setMemberSpeaking(mic.position, info.vad == 1)
        }
    }

    override fun onIMRecvBroadcastMessage(roomID: String, messageList: ArrayList<ZegoBroadcastMessageInfo>) {
        for (info in messageList) {
            val msg = JsonParser.parseString(info.message).asJsonObject
            val data = msg.get("data")
            when (msg.get("type").asInt) {
                100 -> activity.appendChatMessage(Gson().fromJson(data, ChatBean::class.java), false)
                101 -> activity.loadMicList()
                102 -> {
                    val grant = data.asJsonObject
                    val own = grant.get("uid").asString == activity.userId
                    if (own) {
                        activity.roomDetail?.visitor?.connect_seq = grant.get("connect_seq").asString
                        activity.requestMicRefresh()
                    }
                    // The granted application is used: the host reloads its list, the granted
                    // user drops its own.
                    if (own || activity.isLandlord) activity.onGiveControlOrApply(null)
                    activity.loadMicList()
                }
                103 -> activity.onGiveControlOrApply(Gson().fromJson(data, ApplyControlBean::class.java))
                104 -> if (!activity.isLandlord) activity.showErrorDialog()
                105 -> activity.binding.rewardLayout.put(Gson().fromJson(data, SendGiftBean::class.java))
            }
        }
    }
}
