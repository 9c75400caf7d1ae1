/*
 * Holds the parsed reply listing the accounts bound to the user: Gson fills mData from the JSON
 * "data" object, whose bindingList holds one BindingBean per binding, each carrying a bindType
 * code.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the bound-accounts request; bindType is WECHAT or QQ.
 */
public class BindingModel extends BaseModel {
    /**
     * bindType value for a WeChat binding; QQ below is 2, matching the class comment.
     */
    public static final int WECHAT = 1;
    public static final int QQ = 2;

    @SerializedName("data")
    public BindingListBean mData;

    public static class BindingListBean extends BaseBean {
        @SerializedName("bindingList")
        public List<BindingBean> bindingBeanList;
    }

    public static class BindingBean extends BaseBean {
        @SerializedName("bindType")
        public int bindType;

        public int getBindType() {
            return bindType;
        }
    }
}
