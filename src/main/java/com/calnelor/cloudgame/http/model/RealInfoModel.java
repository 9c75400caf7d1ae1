/*
 * Gson reads the reply's "data" object into mData; realName and realId come from keys of the same
 * names and stay null when a key is absent.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the real-name info request.
 */
public class RealInfoModel extends BaseModel {
    @SerializedName("data")
    public RealInfoBean mData;

    public static class RealInfoBean extends BaseBean {
        @SerializedName("realName")
        public String realName;
        @SerializedName("realId")
        public String realId;
    }
}
