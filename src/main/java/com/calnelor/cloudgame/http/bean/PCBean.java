package com.calnelor.cloudgame.http.bean;

/**
 * One cloud PC pool as the PC tab lists it; minPingTime is null until a ping answered.
 */
public class PCBean {
    public final String poolId;
    private final String name;
    private final int queueLen;
    private final Integer minPingTime;

    public PCBean(String poolId, String name, int queueLen, Integer minPingTime) {
        this.poolId = poolId;
        this.name = name;
        this.queueLen = queueLen;
        this.minPingTime = minPingTime;
    }

    public String getName() {
        return name;
    }

    public int getQueueLen() {
        return queueLen;
    }

    public Integer getMinPingTime() {
        return minPingTime;
    }
}
