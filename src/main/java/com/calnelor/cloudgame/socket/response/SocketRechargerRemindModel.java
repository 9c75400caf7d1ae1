package com.calnelor.cloudgame.socket.response;

import com.google.gson.annotations.SerializedName;
import com.calnelor.cloudgame.bean.BaseModel;

/**
 * Push: the play time of session tid runs low. remainTime in seconds (0 = used up); configId 3 =
 * toast only; canSwitch = the other pay type can take over (payType 1 money, 3 charge card).
 */
public class SocketRechargerRemindModel extends BaseModel {
    @SerializedName("data")
    public RemindData mData;

    public static class RemindData {
        public String tid;
        public long remainTime;
        public int configId;
        public boolean canSwitch;
        public int payType;
    }
}
