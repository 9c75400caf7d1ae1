package com.calnelor.cloudgame.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply envelope {code, msg, data}. Subclasses declare their own "data" field.
 */
public class BaseModel extends BaseBean {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
