/*
 * Gson maps the reply's JSON "data" object into mData and that object's "status" key into
 * RealCertBean.status.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the real-name submission; status 1 = certified.
 */
public class RealCertModel extends BaseModel {
    @SerializedName("data")
    public RealCertBean mData;

    public static class RealCertBean extends BaseBean {
        @SerializedName("status")
        public int status;
    }
}
