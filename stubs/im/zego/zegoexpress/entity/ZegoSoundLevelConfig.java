// Stand-in for the Zego Express SDK (live audio/video rooms, not served): sound level monitor settings.
package im.zego.zegoexpress.entity;

public class ZegoSoundLevelConfig {
    public boolean enableVAD;
    public int millisecond = 100;
}
