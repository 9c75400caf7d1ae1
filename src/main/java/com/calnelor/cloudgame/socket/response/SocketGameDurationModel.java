/*
 * Gson model whose data object holds GameDuration as an int, which reads as 0 when the key is
 * absent.
 */
package com.calnelor.cloudgame.socket.response;

import com.google.gson.annotations.SerializedName;
import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

public class SocketGameDurationModel extends BaseModel {
    @SerializedName("data")
    public SocketGameDurationBean data;

    public static class SocketGameDurationBean extends BaseBean {
        @SerializedName("GameDuration")
        public int gameDuration;
    }
}
