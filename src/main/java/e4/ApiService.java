package e4;

import com.calnelor.cloudgame.bean.BaseHttpRes;
import com.calnelor.cloudgame.bean.BaseModel;
import com.calnelor.cloudgame.http.model.BindingModel;
import com.calnelor.cloudgame.http.model.LoginModel;
import com.calnelor.cloudgame.http.model.RealCertModel;
import com.calnelor.cloudgame.http.model.RealInfoModel;
import com.calnelor.cloudgame.http.model.UploadModel;
import com.calnelor.cloudgame.http.model.UserInfoModel;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The backend API, reached through ApiClient.getService()/getApiService() and AppComponent getApi()/getService().
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("user/sms/send")
    Call<BaseModel> sendCheckCode(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("user/login/phone")
    Call<LoginModel> loginByPhone(@Field("phone") String phone, @Field("code") String code);

    @FormUrlEncoded
    @POST("user/login/wechat")
    Call<LoginModel> loginByWeChat(@Field("code") String code);

    @FormUrlEncoded
    @POST("user/login/qq")
    Call<LoginModel> loginByQQ(@Field("openId") String openId, @Field("accessToken") String accessToken);

    @FormUrlEncoded
    @POST("user/bind/wechat")
    Call<BaseModel> bindWeChat(@Field("code") String code);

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

    @Multipart
    @POST("user/avatar")
    Call<BaseHttpRes<UploadModel.UploadBean>> uploadAvatar(@Part List<MultipartBody.Part> parts);

    @POST("user/logout")
    Call<BaseModel> logout();

    @Multipart
    @POST("file/upload")
    Call<UploadModel> uploadFile(@Part List<MultipartBody.Part> parts);
}
