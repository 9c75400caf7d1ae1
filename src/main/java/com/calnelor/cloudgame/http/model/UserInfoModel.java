/*
 * Wraps the user-info reply; Gson maps the JSON "data" object onto a UserInfoBean held in mData.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseModel;
import com.calnelor.cloudgame.http.bean.UserInfoBean;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the user-info request.
 */
public class UserInfoModel extends BaseModel {
    @SerializedName("data")
    public UserInfoBean mData;
}
