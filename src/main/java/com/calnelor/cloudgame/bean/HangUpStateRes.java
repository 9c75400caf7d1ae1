/*
 * Gson fills the three fields by their serialized names, and the constructor builds the same state
 * in code. type has no getter and can be read only through its public field.
 */
package com.calnelor.cloudgame.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Hang-up state: remaining_time in seconds; auto = no hang-up set by the user.
 */
public class HangUpStateRes extends BaseBean {
    @SerializedName("type")
    public int type;
    @SerializedName("remaining_time")
    public int remaining_time;
    @SerializedName("auto")
    public boolean auto;

    public HangUpStateRes(int type, int remaining_time, boolean auto) {
        this.type = type;
        this.remaining_time = remaining_time;
        this.auto = auto;
    }

    public int getRemaining_time() {
        return remaining_time;
    }

    public boolean isAuto() {
        return auto;
    }
}
