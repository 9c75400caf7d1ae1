/*
 * Gson model whose data object carries Time as a long, which reads as 0 when the key is missing.
 */
package com.calnelor.cloudgame.socket.response;

import com.google.gson.annotations.SerializedName;
import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

public class SocketHeartbeatModel extends BaseModel {
    @SerializedName("data")
    public SocketHeartbeatBean mData;

    public static class SocketHeartbeatBean extends BaseBean {
        @SerializedName("Time")
        public long time;
    }
}
