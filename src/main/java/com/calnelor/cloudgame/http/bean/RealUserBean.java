package com.calnelor.cloudgame.http.bean;

import com.calnelor.cloudgame.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

/**
 * Real-name state of the logged-in user: certSwitch 1 = certification asked for, certUserStatus 0 = not certified.
 */
public class RealUserBean extends BaseBean {
    @SerializedName("certSwitch")
    public int certSwitch;
    @SerializedName("certUserStatus")
    public int certUserStatus;
}
