package api;

import com.calnelor.cloudgame.bean.BaseModel;

import retrofit2.Call;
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
}
