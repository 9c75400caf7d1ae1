package api;

import com.calnelor.cloudgame.bean.BaseHttpRes;
import com.calnelor.cloudgame.bean.BaseModel;
import com.calnelor.cloudgame.bean.BaseMonitorBean;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Play-session reports of the game screen.
 */
public interface SessionApi {

    @FormUrlEncoded
    @POST("session/play-status")
    Call<BaseModel> updatePlayStatus(@Field("connectCode") String connectCode, @Field("status") int status);

    @FormUrlEncoded
    @POST("session/close")
    Call<BaseModel> closeSession(@Field("connectCode") String connectCode);

    @POST("session/monitor")
    Call<BaseHttpRes<JsonObject>> monitor(@Body BaseMonitorBean request);
}
