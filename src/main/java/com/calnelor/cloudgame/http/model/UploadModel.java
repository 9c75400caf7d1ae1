package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of a file upload: the address of the stored file.
 */
public class UploadModel extends BaseModel {
    @SerializedName("data")
    public UploadBean data;

    public static class UploadBean extends BaseBean {
        @SerializedName("url")
        public String url;
    }
}
