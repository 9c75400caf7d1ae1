/*
 * Gson model whose data object carries a single PoolID string, mapped to poolId.
 */
package com.calnelor.cloudgame.socket.response;

import com.google.gson.annotations.SerializedName;
import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

public class SocketGetPoolModel extends BaseModel {
    @SerializedName("data")
    public SocketGetPoolBean data;

    public static class SocketGetPoolBean extends BaseBean {
        @SerializedName("PoolID")
        public String poolId;
    }
}
