package com.calnelor.cloudgame.bean;

/**
 * Stream frame rates: value (fps), the cloud PC monitor rate, the play-URL fragment and the phone
 * display rate range [min, max] that shows it without a prompt.
 */
public enum FpsEnum {
    F30(30), F60(60), F90(90), F120(120), F144(144);

    private final int value;

    FpsEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getMonitor() {
        return value;
    }

    public String getLink() {
        return "&fps=" + value;
    }

    public float[] getPhoneFloat() {
        return new float[]{value, Float.MAX_VALUE};
    }
}
