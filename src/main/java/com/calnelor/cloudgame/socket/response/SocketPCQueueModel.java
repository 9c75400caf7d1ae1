/*
 * Gson model whose data object wraps QueueList, with one entry per pool pairing its PoolID with
 * its QueueLen; the list is null when QueueList is missing.
 */
package com.calnelor.cloudgame.socket.response;

import com.google.gson.annotations.SerializedName;
import com.calnelor.cloudgame.bean.BaseBean;

import java.util.List;

public class SocketPCQueueModel extends BaseBean {
    @SerializedName("data")
    public SocketPCQueueBeans mData;

    public static class SocketPCQueueBeans extends BaseBean {
        @SerializedName("QueueList")
        public List<SocketPCQueueBean> pcQueues;
    }

    public static class SocketPCQueueBean extends BaseBean {
        @SerializedName("PoolID")
        public String poolID;
        @SerializedName("QueueLen")
        public int queueLen;
    }
}
