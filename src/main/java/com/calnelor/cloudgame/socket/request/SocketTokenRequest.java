package com.calnelor.cloudgame.socket.request;

import com.google.gson.annotations.SerializedName;
import com.calnelor.cloudgame.bean.BaseBean;

/**
 * Token payload. The wire key OsType maps to osType. With Gson's defaults, null strings are left
 * out.
 */
public class SocketTokenRequest extends BaseBean {
    @SerializedName("Token")
    public String token;
    @SerializedName("Channel")
    public String channel;
    @SerializedName("DeviceID")
    public String deviceID;
    @SerializedName("OsType")
    public int osType;
    @SerializedName("AppVersion")
    public String appVersion;
    @SerializedName("De")
    public String de;
    @SerializedName("Network")
    public String network;
}
