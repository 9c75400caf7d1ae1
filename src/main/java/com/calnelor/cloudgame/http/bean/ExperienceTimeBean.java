/*
 * Gson fills one experience-time record from the JSON keys named in the annotations, with text,
 * start and end as strings and the duration as a long.
 */
package com.calnelor.cloudgame.http.bean;

import com.calnelor.cloudgame.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

/**
 * One experience-time record; useTime in seconds, positive = time gained.
 */
public class ExperienceTimeBean extends BaseBean {
    @SerializedName("experienceText")
    public String experienceText;
    @SerializedName("startTime")
    public String startTime;
    @SerializedName("endTime")
    public String endTime;
    @SerializedName("useTime")
    public long useTime;
}
