/*
 * Queue result read by Gson from the QueueNumber and GameID keys; absent keys read as 0.
 */
package com.calnelor.cloudgame.socket.response;

import com.google.gson.annotations.SerializedName;
import com.calnelor.cloudgame.bean.BaseBean;

public class SocketQueueResponse extends BaseBean {
    @SerializedName("QueueNumber")
    public int queueNumber;
    @SerializedName("GameID")
    public int gameID;
}
