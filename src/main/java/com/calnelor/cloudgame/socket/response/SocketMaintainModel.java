/*
 * Gson model whose data object carries a single integer Status, which reads as 0 when absent.
 */
package com.calnelor.cloudgame.socket.response;

import com.google.gson.annotations.SerializedName;
import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

public class SocketMaintainModel extends BaseModel {
    @SerializedName("data")
    public SocketMaintainBean data;

    public static class SocketMaintainBean extends BaseBean {
        @SerializedName("Status")
        public int status;
    }
}
