/*
 * Holds values only: tid is fixed at construction, every other field is written from outside
 * through its setter, and nothing here computes a rate, maximum or sum. Because it is
 * Serializable, one session's record can be passed on whole.
 */
package com.calnelor.cloudgame.bean;

import java.io.Serializable;

/**
 * Stream statistics of one play session (t_id): lag and jitter in ms, receive/transmit rates in
 * KB/s; cur = last sample, max = largest, all = sum over count samples.
 */
public class StreamMonitoringBean implements Serializable {
    private String tid;
    private int count;
    /**
     * An average comes from the sum divided by count: allLag 300 with count 10 gives a mean lag of
     * 30 ms. A count of 0 means there is no sample yet.
     */
    private int curLag, maxLag, curJitter, maxJitter;
    /**
     * The sums are long while the per-sample lag and jitter are int, so the sums hold more range
     * than any single sample. lastRx, lastTx and time are whole numbers as well, kept beside the
     * double rates.
     */
    private long allLag, allJitter, lastRx, lastTx, time;
    /**
     * The rates are doubles, so fractions of a KB/s are kept. allRx or allTx divided by count
     * gives the mean rate, the same way as for lag.
     */
    private double curRx, maxRx, allRx, curTx, maxTx, allTx;

    public StreamMonitoringBean(String tid) {
        this.tid = tid;
    }

    public String getTid() { return tid; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public int getCurLag() { return curLag; }
    public void setCurLag(int curLag) { this.curLag = curLag; }
    public int getMaxLag() { return maxLag; }
    public void setMaxLag(int maxLag) { this.maxLag = maxLag; }
    public long getAllLag() { return allLag; }
    public void setAllLag(long allLag) { this.allLag = allLag; }
    public int getCurJitter() { return curJitter; }
    public void setCurJitter(int curJitter) { this.curJitter = curJitter; }
    public int getMaxJitter() { return maxJitter; }
    public void setMaxJitter(int maxJitter) { this.maxJitter = maxJitter; }
    public long getAllJitter() { return allJitter; }
    public void setAllJitter(long allJitter) { this.allJitter = allJitter; }
    public double getCurRx() { return curRx; }
    public void setCurRx(double curRx) { this.curRx = curRx; }
    public double getMaxRx() { return maxRx; }
    public void setMaxRx(double maxRx) { this.maxRx = maxRx; }
    public double getAllRx() { return allRx; }
    public void setAllRx(double allRx) { this.allRx = allRx; }
    public long getLastRx() { return lastRx; }
    public void setLastRx(long lastRx) { this.lastRx = lastRx; }
    public double getCurTx() { return curTx; }
    public void setCurTx(double curTx) { this.curTx = curTx; }
    public double getMaxTx() { return maxTx; }
    public void setMaxTx(double maxTx) { this.maxTx = maxTx; }
    public double getAllTx() { return allTx; }
    public void setAllTx(double allTx) { this.allTx = allTx; }
    public long getLastTx() { return lastTx; }
    public void setLastTx(long lastTx) { this.lastTx = lastTx; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
}
