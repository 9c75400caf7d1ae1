package com.calnelor.cloudgame.bean;

import java.io.Serializable;

/**
 * Answer of the cloud PC to a session action: res = applied.
 */
public class MonitorRes implements Serializable {
    private boolean res;

    public boolean isRes() {
        return res;
    }
}
