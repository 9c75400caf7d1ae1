// Stand-in for the cloud-gaming stream player SDK (not served): player callbacks, delivered on the main
// looper.
package com.calnelor.yokaplayer;

import com.calnelor.yokaplayer.video.VideoStats;

import org.json.JSONObject;

public interface YokaPlayerListener {
    void onStatusChanged(PlayerStatus status, PlayerUserInfo info);

    void onLatencyUpdate(int latency);

    void onRumble(int lowFrequency, int highFrequency, int trigger);

    void onFrameStats(long packetCount, int frameCount, int rate);

    void onVideoStats(VideoStats videoStats);

    void onPlayerExit(long time);

    void onKeyboardEvent(KeyboardEventInfo info, boolean isDown);

    void onStatisticsMsg(StatisticsSource source, JSONObject report);
}
