/*
 * Gson model for a pool list. Its keys are lower case, such as poollist and poolid. Gson matches
 * serialized names exactly, so PascalCase keys would not fill these fields.
 */
package com.calnelor.cloudgame.socket.response;

import com.google.gson.annotations.SerializedName;
import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

import java.util.List;

public class SocketPoolListModel extends BaseModel {
    @SerializedName("data")
    public SocketPoolListBean mData;

    public static class SocketPoolListBean extends BaseBean {
        @SerializedName("poollist")
        public List<SocketPoolBean> mPoolList;
    }

    public static class SocketPoolBean extends BaseBean {
        @SerializedName("poolid")
        public String poolId;
        @SerializedName("type")
        public int type;
        @SerializedName("location")
        public String location;
        @SerializedName("state")
        public String state;
        @SerializedName("live")
        public int live;
        @SerializedName("config")
        public String config;
        @SerializedName("num")
        public int num;
        @SerializedName("inuse")
        public int inuse;
        @SerializedName("name")
        public String name;
        /**
         * Each pool carries its own address list, which is null when iplist is absent.
         */
        @SerializedName("iplist")
        public List<SocketPoolIpBean> ipList;
    }

    public static class SocketPoolIpBean extends BaseBean {
        /**
         * The field is a boxed Long, so an entry without an ip key reads as null rather than 0.
         */
        @SerializedName("ip")
        public Long ip;
    }
}
