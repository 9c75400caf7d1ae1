/*
 * Wraps LiveApi for the live room screens: each method asks the proxy for a fresh Call and
 * enqueues it, so the request runs asynchronously and the ApiCallback receives the reply later. No
 * method blocks or returns a value. The only state is the Retrofit proxy, built once when the
 * repository is created; room context for the id-less calls lives on the server, so the caller
 * must have requested the room detail before exitRoom, leaveMic or loadApplyControls.
 */
package repository;

import com.calnelor.live.bean.ApplyControlBean;
import com.calnelor.live.bean.ApplyControlRes;
import com.calnelor.live.bean.ApplyMicReq;
import com.calnelor.live.bean.ChatTextReq;
import com.calnelor.live.bean.ChatTextRes;
import com.calnelor.live.bean.FollowReq;
import com.calnelor.live.bean.GiftRecord;
import com.calnelor.live.bean.GiveControlReq;
import com.calnelor.live.bean.HttpRowsList;
import com.calnelor.live.bean.LandlordTakeBackMicReq;
import com.calnelor.live.bean.LiveSummary;
import com.calnelor.live.bean.MicListRes;
import com.calnelor.live.bean.MicLockStateReq;
import com.calnelor.live.bean.ReportReq;
import com.calnelor.live.bean.RoomDetailRes;
import com.calnelor.live.bean.RoomReq;
import com.calnelor.live.bean.TakeBackControlReq;
import com.calnelor.live.bean.UserInfoRes;
import com.calnelor.live.bean.YdBalance;
import com.calnelor.live.bean.ZegoTokenRes;

import java.util.List;

import api.ApiCallback;
import e4.ApiClient;

/**
 * The live room's requests (LiveApi); each reply goes to the caller's callback.
 */
public class LiveRepository {
    /**
     * Field initializer runs at construction, so ApiClient's Retrofit must already be available
     * when a LiveRepository is created; base URL and converters come from it.
     */
    private final LiveApi api = ApiClient.getInstance().getRetrofit().create(LiveApi.class);

    /**
     * A Retrofit Call can be enqueued only once, which is why every method obtains a new Call
     * instead of keeping one.
     */
    public void getZegoToken(ApiCallback<ZegoTokenRes> cb) { api.getZegoToken().enqueue(cb); }

    /**
     * Calling this with a new room id also changes which room the server treats as current.
     */
    public void getRoomDetail(int roomId, ApiCallback<RoomDetailRes> cb) { api.getRoomDetail(roomId).enqueue(cb); }

    public void getMicList(int roomId, ApiCallback<MicListRes> cb) { api.getMicList(roomId).enqueue(cb); }

    public void sendChat(ChatTextReq req, ApiCallback<ChatTextRes> cb) { api.sendChat(req).enqueue(cb); }

    public void follow(FollowReq req, ApiCallback<Object> cb) { api.follow(req).enqueue(cb); }

    public void unfollow(FollowReq req, ApiCallback<Object> cb) { api.unfollow(req).enqueue(cb); }

    /**
     * Exits whatever room the server last served details for; nothing here checks that it is the
     * one on screen.
     */
    public void exitRoom(ApiCallback<Boolean> cb) { api.exitRoom().enqueue(cb); }

    public void getUserInfo(ApiCallback<UserInfoRes> cb) { api.getUserInfo().enqueue(cb); }

    public void applyMic(ApplyMicReq req, ApiCallback<Object> cb) { api.applyMic(req).enqueue(cb); }

    /**
     * Like exitRoom, relies on the server's current room rather than an argument.
     */
    public void leaveMic(ApiCallback<Object> cb) { api.leaveMic().enqueue(cb); }

    public void applyControl(RoomReq req, ApiCallback<ApplyControlRes> cb) { api.applyControl(req).enqueue(cb); }

    public void giveUpControl(RoomReq req, ApiCallback<Object> cb) { api.giveUpControl(req).enqueue(cb); }

    public void giveControl(GiveControlReq req, ApiCallback<Boolean> cb) { api.giveControl(req).enqueue(cb); }

    public void takeBackControl(TakeBackControlReq req, ApiCallback<Boolean> cb) { api.takeBackControl(req).enqueue(cb); }

    /**
     * Applications of the server's current room; the callback gets the list itself, not a paged
     * wrapper.
     */
    public void loadApplyControls(ApiCallback<List<ApplyControlBean>> cb) { api.loadApplyControls().enqueue(cb); }

    /**
     * Only callers holding the room id can close it; the LiveSummary arrives through the callback.
     */
    public void closeRoom(RoomReq req, ApiCallback<LiveSummary> cb) { api.closeRoom(req).enqueue(cb); }

    /** The reply is not read. */
    public void takeBackMic(LandlordTakeBackMicReq req) { api.takeBackMic(req).enqueue(new ApiCallback<>()); }

    /**
     * Unlike takeBackMic, the Boolean outcome is handed to the caller.
     */
    public void lockMic(MicLockStateReq req, ApiCallback<Boolean> cb) { api.lockMic(req).enqueue(cb); }

    public void checkFreeSteam(int gameId, ApiCallback<Integer> cb) { api.checkFreeSteam(gameId).enqueue(cb); }

    /**
     * The type value is passed straight through as a query parameter.
     */
    public void getGiftList(int type, ApiCallback<HttpRowsList> cb) { api.getGiftList(type).enqueue(cb); }

    public void getYdBalance(ApiCallback<YdBalance> cb) { api.getYdBalance().enqueue(cb); }

    /**
     * Room id is explicit here, so records of any room can be read.
     */
    public void getGiftRecords(int roomId, ApiCallback<List<GiftRecord>> cb) { api.getGiftRecords(roomId).enqueue(cb); }

    /**
     * Reply type is Object, so the callback can only tell success from failure.
     */
    public void report(ReportReq req, ApiCallback<Object> cb) { api.report(req).enqueue(cb); }
}
