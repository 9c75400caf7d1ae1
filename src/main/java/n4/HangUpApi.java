/*
 * Retrofit declarations for the hang-up feature: a GET reads the current state and a POST sends
 * the new setting, each reply wrapped in BaseHttpRes.
 */
package n4;

import com.calnelor.cloudgame.bean.BaseHttpRes;
import com.calnelor.cloudgame.bean.HangUpReq;
import com.calnelor.cloudgame.bean.HangUpStateRes;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Hang-up (keep the cloud PC running) state and setting.
 */
public interface HangUpApi {

    @GET("hangup/state")
    Call<BaseHttpRes<HangUpStateRes>> getHangUpState();

    @POST("hangup/set")
    Call<BaseHttpRes<String>> hangUp(@Body HangUpReq req);
}
