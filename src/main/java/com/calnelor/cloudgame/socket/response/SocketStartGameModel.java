/*
 * Gson model whose data key is read into a SocketStartGameResponse.
 */
package com.calnelor.cloudgame.socket.response;

import com.google.gson.annotations.SerializedName;
import com.calnelor.cloudgame.bean.BaseModel;

public class SocketStartGameModel extends BaseModel {
    @SerializedName("data")
    public SocketStartGameResponse mData;
}
