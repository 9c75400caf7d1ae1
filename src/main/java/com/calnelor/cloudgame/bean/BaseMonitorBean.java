package com.calnelor.cloudgame.bean;

import java.io.Serializable;

/**
 * One message of the play-session channel: action code, session id and payload (1001 = change
 * the cloud PC refresh rate; its answer carries a MonitorRes).
 */
public class BaseMonitorBean implements Serializable {
    private final int action;
    private final String session;
    private final Object data;

    public BaseMonitorBean(int action, String session, Object data) {
        this.action = action;
        this.session = session;
        this.data = data;
    }

    public int getAction() {
        return action;
    }

    public String getSession() {
        return session;
    }

    public Object getData() {
        return data;
    }
}
