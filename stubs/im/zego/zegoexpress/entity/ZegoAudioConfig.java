// Stand-in for the Zego Express SDK (live audio/video rooms, not served): audio encoding settings (defaults only).
package im.zego.zegoexpress.entity;

public class ZegoAudioConfig {
}
