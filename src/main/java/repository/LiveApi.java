/*
 * Retrofit declarations for the live room server; each method only returns an unstarted Call whose
 * reply is parsed as BaseHttpRes around the named type, and no request goes out until
 * LiveRepository enqueues it. Reads scoped to a room or game pass room_id or game_id as a query
 * parameter, while writes send a request bean as the body. Calls without a room id act on the room
 * the server has recorded for the user, so they depend on an earlier room detail request.
 */
package repository;

import com.calnelor.cloudgame.bean.BaseHttpRes;
import com.calnelor.live.bean.ApplyControlBean;
import com.calnelor.live.bean.ApplyControlRes;
import com.calnelor.live.bean.ApplyMicReq;
import com.calnelor.live.bean.ChatTextReq;
import com.calnelor.live.bean.ChatTextRes;
import com.calnelor.live.bean.FollowReq;
import com.calnelor.live.bean.GiveControlReq;
import com.calnelor.live.bean.GiftRecord;
import com.calnelor.live.bean.GiveGiftInfo;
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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Live room endpoints. The server knows each user's current room (the one whose detail it last
 * asked for), so exit, leave-mic and the application list carry no room id.
 */
public interface LiveApi {
    /**
     * Takes no parameters; the token is issued for the signed-in user as the server sees them.
     */
    @GET("live/zego/token")
    Call<BaseHttpRes<ZegoTokenRes>> getZegoToken();

    /**
     * Asking for another room's detail moves the server's current room, which later exit,
     * leave-mic and application-list calls then act on.
     */
    @GET("live/room/detail")
    Call<BaseHttpRes<RoomDetailRes>> getRoomDetail(@Query("room_id") int roomId);

    /**
     * Reads the seats of the given room directly by id, so it does not depend on the current room.
     */
    @GET("live/mic/list")
    Call<BaseHttpRes<MicListRes>> getMicList(@Query("room_id") int roomId);

    @POST("live/chat")
    Call<BaseHttpRes<ChatTextRes>> sendChat(@Body ChatTextReq req);

    @POST("live/follow")
    Call<BaseHttpRes<Object>> follow(@Body FollowReq req);

    @POST("live/unfollow")
    Call<BaseHttpRes<Object>> unfollow(@Body FollowReq req);

    /**
     * The Boolean in the reply is the server's outcome; a successful HTTP call can still carry
     * false.
     */
    @POST("live/room/exit")
    Call<BaseHttpRes<Boolean>> exitRoom();

    @GET("live/user/info")
    Call<BaseHttpRes<UserInfoRes>> getUserInfo();

    @POST("live/mic/apply")
    Call<BaseHttpRes<Object>> applyMic(@Body ApplyMicReq req);

    /**
     * No body at all: the seat to leave is found from the server's current room and the user.
     */
    @POST("live/mic/leave")
    Call<BaseHttpRes<Object>> leaveMic();

    /**
     * Unlike exit and leave-mic, the control calls name their room in a RoomReq body.
     */
    @POST("live/control/apply")
    Call<BaseHttpRes<ApplyControlRes>> applyControl(@Body RoomReq req);

    @POST("live/control/give-up")
    Call<BaseHttpRes<Object>> giveUpControl(@Body RoomReq req);

    @POST("live/control/give")
    Call<BaseHttpRes<Boolean>> giveControl(@Body GiveControlReq req);

    @POST("live/control/take-back")
    Call<BaseHttpRes<Boolean>> takeBackControl(@Body TakeBackControlReq req);

    /**
     * The reply is a plain list, unlike the gift list, which comes wrapped in HttpRowsList.
     */
    @GET("live/control/applies")
    Call<BaseHttpRes<List<ApplyControlBean>>> loadApplyControls();

    /**
     * Closing returns a LiveSummary for the room named in the body.
     */
    @POST("live/room/close")
    Call<BaseHttpRes<LiveSummary>> closeRoom(@Body RoomReq req);

    @POST("live/mic/take-back")
    Call<BaseHttpRes<Object>> takeBackMic(@Body LandlordTakeBackMicReq req);

    @POST("live/mic/lock")
    Call<BaseHttpRes<Boolean>> lockMic(@Body MicLockStateReq req);

    /**
     * The Integer answer is passed through unchanged to the caller.
     */
    @GET("live/steam/free")
    Call<BaseHttpRes<Integer>> checkFreeSteam(@Query("game_id") int gameId);

    @GET("live/gift/list")
    Call<BaseHttpRes<HttpRowsList>> getGiftList(@Query("type") int type);

    @GET("live/balance")
    Call<BaseHttpRes<YdBalance>> getYdBalance();

    @POST("live/gift/give")
    Call<BaseHttpRes<Object>> giveGift(@Body GiveGiftInfo info);

    /**
     * Records are looked up by the room id given, not by the current room.
     */
    @GET("live/gift/records")
    Call<BaseHttpRes<List<GiftRecord>>> getGiftRecords(@Query("room_id") int roomId);

    @POST("live/report")
    Call<BaseHttpRes<Object>> report(@Body ReportReq req);
}
