package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseModel;
import com.calnelor.cloudgame.http.bean.LoginBean;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the login and phone-binding requests.
 */
public class LoginModel extends BaseModel {
    @SerializedName("data")
    public LoginBean mData;
}
