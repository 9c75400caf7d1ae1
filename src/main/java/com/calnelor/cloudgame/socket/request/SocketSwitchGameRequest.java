/*
 * Gson payload for switching games, sent with the keys UserID, GameID and PoolID but no Token.
 */
package com.calnelor.cloudgame.socket.request;

import com.google.gson.annotations.SerializedName;
import com.calnelor.cloudgame.bean.BaseBean;

public class SocketSwitchGameRequest extends BaseBean {
    @SerializedName("UserID")
    public long userID;
    @SerializedName("GameID")
    public int gameID;
    @SerializedName("PoolID")
    public String poolId;
}
