package com.calnelor.cloudgame.http.bean;

import com.calnelor.cloudgame.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

/**
 * Profile of the logged-in user; remainTime in seconds, chargerEnable 1 = show the charger entry.
 */
public class UserInfoBean extends BaseBean {
    @SerializedName("nickName")
    public String nickName;
    @SerializedName("avatarURL")
    public String avatarURL;
    @SerializedName("gender")
    public String gender;
    @SerializedName("birthday")
    public String birthday;
    @SerializedName("remainTime")
    public int remainTime;
    @SerializedName("chargerEnable")
    public int chargerEnable;
}
