/*
 * Gson model whose data object carries one Enable integer; data stays null when the message has no
 * data key.
 */
package com.calnelor.cloudgame.socket.response;

import com.google.gson.annotations.SerializedName;
import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

public class SocketChargerStatusModel extends BaseModel {
    @SerializedName("data")
    public SocketChargerStatus mData;

    public static class SocketChargerStatus extends BaseBean {
        @SerializedName("Enable")
        public int enable;
    }
}
