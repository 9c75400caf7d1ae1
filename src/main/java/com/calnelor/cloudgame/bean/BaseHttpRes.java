package com.calnelor.cloudgame.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply envelope with a typed data part.
 */
public class BaseHttpRes<T> extends BaseModel {
    @SerializedName("data")
    public T data;

    public T getData() {
        return data;
    }
}
