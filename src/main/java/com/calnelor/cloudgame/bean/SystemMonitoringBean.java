/*
 * Holds one snapshot for the monitoring dialog. The seven session strings are fixed at
 * construction, while the three stream-statistics references can be swapped through the setters,
 * so the same instance can carry newer statistics without rebuilding the session fields.
 */
package com.calnelor.cloudgame.bean;

/**
 * What the system monitoring dialog shows: the session's fields and the current, average and
 * highest stream statistics.
 */
public class SystemMonitoringBean {
    /**
     * Set once by the constructor, which stores whatever it receives, null included; no getter
     * substitutes a default.
     */
    private final String area, connectTime, deviceId, deviceIp, userId, gameName, gameAccount;
    /**
     * Not final, because the three setters replace these references. The getters return the held
     * objects themselves, so changing a returned StreamInfoBean changes what this bean holds.
     */
    private StreamInfoBean curInfo, averageInfo, highestInfo;

    public SystemMonitoringBean(String area, String connectTime, String deviceId, String deviceIp, String userId,
                                String gameName, String gameAccount, StreamInfoBean curInfo,
                                StreamInfoBean averageInfo, StreamInfoBean highestInfo) {
        this.area = area;
        this.connectTime = connectTime;
        this.deviceId = deviceId;
        this.deviceIp = deviceIp;
        this.userId = userId;
        this.gameName = gameName;
        this.gameAccount = gameAccount;
        this.curInfo = curInfo;
        this.averageInfo = averageInfo;
        this.highestInfo = highestInfo;
    }

    public String getArea() { return area; }
    public String getConnectTime() { return connectTime; }
    public String getDeviceId() { return deviceId; }
    public String getDeviceIp() { return deviceIp; }
    public String getUserId() { return userId; }
    public String getGameName() { return gameName; }
    public String getGameAccount() { return gameAccount; }
    public StreamInfoBean getCurInfo() { return curInfo; }
    public StreamInfoBean getAverageInfo() { return averageInfo; }
    public StreamInfoBean getHighestInfo() { return highestInfo; }
    public void setCurInfo(StreamInfoBean curInfo) { this.curInfo = curInfo; }
    public void setAverageInfo(StreamInfoBean averageInfo) { this.averageInfo = averageInfo; }
    public void setHighestInfo(StreamInfoBean highestInfo) { this.highestInfo = highestInfo; }
}
