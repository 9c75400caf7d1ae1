package com.calnelor.cloudgame.http.bean;

import com.calnelor.cloudgame.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

/**
 * The user a login or phone binding returns; saved to the preferences after login.
 */
public class LoginBean extends BaseBean {
    @SerializedName("token")
    public String token;
    @SerializedName("userId")
    public long userId;
    @SerializedName("tId")
    public int tId;
    @SerializedName("phone")
    public String phone;
    @SerializedName("realUser")
    public RealUserBean realUser;
}
