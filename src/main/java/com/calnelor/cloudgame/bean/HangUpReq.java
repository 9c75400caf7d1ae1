package com.calnelor.cloudgame.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Hang-up request: the user's t_id, the hang-up type and the duration in seconds.
 */
public class HangUpReq extends BaseBean {
    @SerializedName("user_id")
    public int userId;
    @SerializedName("type")
    public int type;
    @SerializedName("seconds")
    public int seconds;

    public HangUpReq(int userId, int type, int seconds) {
        this.userId = userId;
        this.type = type;
        this.seconds = seconds;
    }
}
