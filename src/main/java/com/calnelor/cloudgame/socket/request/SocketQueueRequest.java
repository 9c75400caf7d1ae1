/*
 * Gson payload for a queue request. Primitive fields are always written, so an unset gameID,
 * timeout or mode goes out as 0.
 */
package com.calnelor.cloudgame.socket.request;

import com.google.gson.annotations.SerializedName;
import com.calnelor.cloudgame.bean.BaseBean;

public class SocketQueueRequest extends BaseBean {
    @SerializedName("UserID")
    public long userID;
    @SerializedName("Token")
    public String token;
    @SerializedName("GameID")
    public int gameID;
    @SerializedName("PoolID")
    public String poolID;
    @SerializedName("Timeout")
    public int timeout;
    @SerializedName("Mode")
    public int mode;
}
