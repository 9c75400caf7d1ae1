/*
 * Gson payload for closing a game, sent with the PascalCase keys UserID and Token.
 */
package com.calnelor.cloudgame.socket.request;

import com.google.gson.annotations.SerializedName;
import com.calnelor.cloudgame.bean.BaseBean;

public class SocketCloseGameRequest extends BaseBean {
    @SerializedName("UserID")
    public long userID;
    @SerializedName("Token")
    public String token;
}
