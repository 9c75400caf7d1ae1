/*
 * Declares the backend endpoints, each a path relative to ApiClient's base URL; form endpoints
 * send @Field values, multipart ones a list of parts, and @Body ones a JSON object through the
 * Gson converter. Each method returns an unstarted Call, and a ResultCallback passed to it judges
 * the reply's code. Every call carries the login token that ApiClient's interceptor adds.
 */
package e4;

import com.calnelor.cloudgame.bean.BaseHttpRes;
import com.calnelor.cloudgame.bean.BaseModel;
import com.calnelor.cloudgame.http.bean.MyControllerBean;
import com.calnelor.cloudgame.http.model.BindKeyModel;
import com.calnelor.cloudgame.http.model.HandleModel;
import com.calnelor.cloudgame.http.model.KeyBoardModel;
import com.calnelor.cloudgame.http.model.MyControllerListModel;
import com.calnelor.cloudgame.http.model.InfoListModel;
import com.calnelor.cloudgame.http.bean.GameBean;
import com.calnelor.cloudgame.http.bean.MainHomeBean;
import com.calnelor.cloudgame.http.model.GameTypeModel;
import f4.CollectRequest;
import f4.LikeRequest;
import request.ControllerIdBody;
import com.calnelor.cloudgame.bean.TipRes;
import com.calnelor.cloudgame.http.bean.ExperienceTimeBean;
import com.calnelor.cloudgame.http.model.BindingModel;
import com.calnelor.cloudgame.http.model.LoginModel;
import com.calnelor.cloudgame.http.model.RealCertModel;
import com.calnelor.cloudgame.http.model.RealInfoModel;
import com.calnelor.cloudgame.http.model.UploadModel;
import com.calnelor.cloudgame.http.model.UserInfoModel;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.Query;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The backend API, reached through ApiClient.getService()/getApiService() and AppComponent getApi()/getService().
 */
public interface ApiService {

    /**
     * A form POST with only phone; the reply is the bare envelope, with no data model.
     */
    @FormUrlEncoded
    @POST("user/sms/send")
    Call<BaseModel> sendCheckCode(@Field("phone") String phone);

    /**
     * Takes phone and code as form fields and answers with a LoginModel, the same type as the
     * other login calls and the phone-binding calls.
     */
    @FormUrlEncoded
    @POST("user/login/phone")
    Call<LoginModel> loginByPhone(@Field("phone") String phone, @Field("code") String code);

    @FormUrlEncoded
    @POST("user/login/wechat")
    Call<LoginModel> loginByWeChat(@Field("code") String code);

    @FormUrlEncoded
    @POST("user/login/qq")
    Call<LoginModel> loginByQQ(@Field("openId") String openId, @Field("accessToken") String accessToken);

    /**
     * Replies with the bare envelope only, unlike the phone bindings, which return a LoginModel.
     */
    @FormUrlEncoded
    @POST("user/bind/wechat")
    Call<BaseModel> bindWeChat(@Field("code") String code);

    /**
     * The two phone bindings differ only by path, wechat or qq; both send authCode together with
     * phone and code.
     */
    @FormUrlEncoded
    @POST("user/bind/phone/wechat")
    Call<LoginModel> bindPhoneTypeOne(@Field("authCode") String authCode, @Field("phone") String phone, @Field("code") String code);

    @FormUrlEncoded
    @POST("user/bind/phone/qq")
    Call<LoginModel> bindPhoneTypeTwo(@Field("authCode") String authCode, @Field("phone") String phone, @Field("code") String code);

    @GET("user/bindings")
    Call<BindingModel> getAllBinding();

    @FormUrlEncoded
    @POST("user/cert/submit")
    Call<RealCertModel> submitRealCert(@Field("realName") String realName, @Field("idNumber") String idNumber);

    @GET("user/cert/info")
    Call<RealInfoModel> getRealInfo();

    @GET("user/info")
    Call<UserInfoModel> getUserInfo();

    @FormUrlEncoded
    @POST("user/info/update")
    Call<BaseModel> updateUserInfo(@Field("avatar") String avatar, @Field("nickName") String nickName,
                                   @Field("gender") String gender, @Field("birthday") String birthday);

    /**
     * Unlike uploadFile, the reply wraps a single UploadBean in BaseHttpRes rather than an
     * UploadModel.
     */
    @Multipart
    @POST("user/avatar")
    Call<BaseHttpRes<UploadModel.UploadBean>> uploadAvatar(@Part List<MultipartBody.Part> parts);

    /**
     * No parameters; the request carries only the interceptor's token header.
     */
    @POST("user/logout")
    Call<BaseModel> logout();

    @Multipart
    @POST("file/upload")
    Call<UploadModel> uploadFile(@Part List<MultipartBody.Part> parts);

    @GET("user/experience")
    Call<BaseHttpRes<List<ExperienceTimeBean>>> getExperienceList();

    /**
     * Multipart like the uploads, but the reply is only the bare envelope.
     */
    @Multipart
    @POST("user/feedback")
    Call<BaseModel> feedback(@Part List<MultipartBody.Part> parts);

    @FormUrlEncoded
    @POST("user/bind/qq")
    Call<BaseModel> bindQQ(@Field("openId") String openId, @Field("accessToken") String accessToken);

    @GET("game/tip")
    Call<BaseHttpRes<TipRes>> getTip();

    // key layouts (editor): list type 0 recommended, 1 mine, 2 collected; controllerType 0 keyboard, 1 gamepad
    @GET("controller/list")
    Call<MyControllerListModel> getPage(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Query("type") int type);

    /**
     * Uses the same paging and type values as getPage, narrowed by key.
     */
    @GET("controller/search")
    Call<MyControllerListModel> search(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize,
                                       @Query("type") int type, @Query("key") String key);

    /**
     * CollectRequest here and LikeRequest below go as JSON bodies through the Gson converter.
     */
    @POST("controller/collect")
    Call<BaseModel> collect(@Body CollectRequest request);

    @POST("controller/like")
    Call<BaseModel> like(@Body LikeRequest request);

    @FormUrlEncoded
    @POST("controller/delete")
    Call<BaseModel> delete(@Field("id") int id);

    @FormUrlEncoded
    @POST("controller/rename")
    Call<BaseModel> rename(@Field("id") int id, @Field("name") String name);

    /**
     * Sends a ControllerIdBody as JSON, unlike delete and rename, which send the id as a form
     * field.
     */
    @POST("controller/use")
    Call<BaseModel> reportControllerUse(@Body ControllerIdBody body);

    /**
     * gameId is a String here, while saveController and getDefaultHandle take an int.
     */
    @GET("controller/bind")
    Call<BindKeyModel> getBindKeyboard(@Query("gameId") String gameId);

    /** id 0 saves a new layout; layout is the KeyBoardListBean / HandleBean as JSON. */
    @FormUrlEncoded
    @POST("controller/save")
    Call<BaseHttpRes<MyControllerBean>> saveController(@Field("id") int id, @Field("name") String name,
                                                      @Field("controllerType") int controllerType,
                                                      @Field("gameId") int gameId, @Field("layout") String layout);

    /**
     * getKeyboardLayout and getHandleLayout hit the same path with the same id and differ only in
     * the model the reply is parsed into, so the caller picks the one that fits the layout's kind.
     */
    @GET("controller/layout")
    Call<KeyBoardModel> getKeyboardLayout(@Query("id") int id);

    @GET("controller/layout")
    Call<HandleModel> getHandleLayout(@Query("id") int id);

    @GET("controller/handle/default")
    Call<HandleModel> getDefaultHandle(@Query("gameId") int gameId);

    /** Info tab: one page of the news list, newest first. */
    @GET("info/list")
    Call<InfoListModel> getInfoList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /** Game catalogue (backend GameListRoutes): types, games of a type (-1 = all), of a topic, by name, one game, home feed. */
    @GET("game/types")
    Call<GameTypeModel> getGameTypes();

    @GET("game/list")
    Call<BaseHttpRes<List<GameBean>>> getGamesByType(@Query("classifyId") int classifyId);

    @GET("game/topic")
    Call<BaseHttpRes<List<GameBean>>> getTopicGames(@Query("specialId") int specialId);

    @GET("game/search")
    Call<BaseHttpRes<List<GameBean>>> searchGames(@Query("keyword") String keyword);

    /**
     * Wraps one GameBean, not a list.
     */
    @GET("game/detail")
    Call<BaseHttpRes<GameBean>> getGameDetail(@Query("gameId") int gameId);

    @GET("game/home")
    Call<BaseHttpRes<MainHomeBean>> getMainGame();
}
