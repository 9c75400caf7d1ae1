/*
 * Running network statistics for a stream. Each addSample call records lag and jitter and turns
 * the app's received and sent byte counters into KB/s rates, keeping current, maximum and summed
 * values in one StreamMonitoringBean. The bean also holds the last byte counts and the sample
 * time, so each rate covers the interval since the previous call, and isFull compares the sample
 * count with a limit.
 */
package app.controller.view;

import com.calnelor.cloudgame.application.CloudGameApplication;
import com.calnelor.cloudgame.bean.StreamMonitoringBean;

import java.text.DecimalFormat;

import util.PreferenceUtil;

import app.util.TrafficStatsUtil;

public class NetworkStats {
    public StreamMonitoringBean stats;
    /**
     * App uid whose traffic counters TrafficStatsUtil reads, fetched once in the constructor.
     */
    public int uid;
    public int countLimit;

    public DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public NetworkStats(int countLimit) {
        // Starts a bean tagged with the stored t_id preference, which is empty when unset.
        this(new StreamMonitoringBean(PreferenceUtil.getString(CloudGameApplication.getContext(), "t_id", "")), countLimit);
    }

    public void addSample(int sampleLag, int sampleJitter) {
        // Count is raised first, so isFull reflects this sample.
        stats.setCount(stats.getCount() + 1);

        stats.setCurLag(sampleLag);
        // Maximums and running totals are kept per metric, so an average is total divided by
        // count.
        stats.setMaxLag(Math.max(sampleLag, stats.getMaxLag()));
        stats.setAllLag(stats.getAllLag() + sampleLag);
        stats.setCurJitter(sampleJitter);
        stats.setMaxJitter(Math.max(sampleJitter, stats.getMaxJitter()));
        stats.setAllJitter(stats.getAllJitter() + sampleJitter);

        // Rates are in KB per second elapsed since the previous sample
        long lastRx = TrafficStatsUtil.getRxBytes(uid);
        // Elapsed time counts in milliseconds (at least 1), so samples less than a second apart
        // work too. For example, 3,000,000 bytes over 2500 ms gives 1,200,000 B/s, about 1171.88 KB/s.
        double curRx = (lastRx - this.stats.getLastRx()) / (Math.max(1, System.currentTimeMillis() - this.stats.getTime()) / 1000.0) / 1024.0;
        this.stats.setCurRx(curRx);
        stats.setAllRx(stats.getAllRx() + curRx);
        stats.setMaxRx(Math.max(curRx, stats.getMaxRx()));
        this.stats.setLastRx(lastRx);
        long lastTx = TrafficStatsUtil.getTxBytes(uid);
        // Same formula as the received rate, but with the clock read again; the stored time is
        // updated only after both, so the next call measures from here.
        double curTx = (lastTx - stats.getLastTx()) / (Math.max(1, System.currentTimeMillis() - this.stats.getTime()) / 1000.0) / 1024.0;
        this.stats.setCurTx(curTx);
        stats.setAllTx(stats.getAllTx() + curTx);
        stats.setMaxTx(Math.max(curTx, stats.getMaxTx()));
        this.stats.setLastTx(lastTx);
        this.stats.setTime(System.currentTimeMillis());
    }

    public StreamMonitoringBean getMonitoringBean() {
        return stats;
    }

    public boolean isFull() {
        // Strictly greater: with a limit of 10 it becomes true on the 11th sample.
        return stats.getCount() > countLimit;
    }

    public NetworkStats(StreamMonitoringBean stats, int countLimit) {
        this.stats = stats;
        this.countLimit = countLimit;
        uid = TrafficStatsUtil.getUid(CloudGameApplication.getContext());
    }
}
