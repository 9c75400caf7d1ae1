// Stand-in for the cloud-gaming stream player SDK (not served): the text that comes with a status change.
package com.calnelor.yokaplayer;

public class PlayerUserInfo {
    public final String desc;

    public PlayerUserInfo(String desc) {
        this.desc = desc;
    }
}
