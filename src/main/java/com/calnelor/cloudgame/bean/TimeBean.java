package com.calnelor.cloudgame.bean;

/**
 * A preset hang-up period: seconds and its label.
 */
public class TimeBean {
    private final int second;
    private final String label;

    public TimeBean(int second, String label) {
        this.second = second;
        this.label = label;
    }

    public int getSecond() {
        return second;
    }

    public String getLabel() {
        return label;
    }
}
