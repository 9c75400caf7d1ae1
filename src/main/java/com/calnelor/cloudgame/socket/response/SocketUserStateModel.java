/*
 * Gson model whose data object carries UserState, PoolID, GameID and RunType; when a key is
 * absent, the integers read as 0 and PoolID as null.
 */
package com.calnelor.cloudgame.socket.response;

import com.google.gson.annotations.SerializedName;
import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

public class SocketUserStateModel extends BaseModel {
    @SerializedName("data")
    public SocketUserStateBean data;

    public static class SocketUserStateBean extends BaseBean {
        @SerializedName("UserState")
        public int userState;
        @SerializedName("PoolID")
        public String poolId;
        @SerializedName("GameID")
        public int gameID;
        @SerializedName("RunType")
        public int runType;
    }
}
