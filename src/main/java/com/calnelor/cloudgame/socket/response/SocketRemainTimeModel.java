/*
 * Gson model whose data object carries TimeLeft, stored in the long field remainTime.
 */
package com.calnelor.cloudgame.socket.response;

import com.google.gson.annotations.SerializedName;
import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

public class SocketRemainTimeModel extends BaseModel {
    @SerializedName("data")
    public SocketRemainTimeResponse mData;

    public static class SocketRemainTimeResponse extends BaseBean {
        @SerializedName("TimeLeft")
        public long remainTime;
    }
}
