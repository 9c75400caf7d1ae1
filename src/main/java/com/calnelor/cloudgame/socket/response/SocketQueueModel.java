/*
 * Gson model whose data object is read into a SocketQueueResponse.
 */
package com.calnelor.cloudgame.socket.response;

import com.google.gson.annotations.SerializedName;
import com.calnelor.cloudgame.bean.BaseModel;

public class SocketQueueModel extends BaseModel {
    @SerializedName("data")
    public SocketQueueResponse mData;
}
