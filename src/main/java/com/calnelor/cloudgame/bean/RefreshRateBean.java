package com.calnelor.cloudgame.bean;

import java.io.Serializable;

/**
 * Refresh rate of the cloud PC monitor, in Hz.
 */
public class RefreshRateBean implements Serializable {
    public int monitor;

    public RefreshRateBean(int monitor) {
        this.monitor = monitor;
    }
}
