// Stand-in for the Zego Express SDK (live audio/video rooms, not served): a played stream's sound level with voice activity.
package im.zego.zegoexpress.entity;

public class ZegoSoundLevelInfo {
    /** 0..100 */
    public float soundLevel;
    /** 1 when voice is detected (the monitor's VAD on), else 0 */
    public int vad;
}
