// Stand-in for the Zego Express SDK (live audio/video rooms, not served): a broadcast message received in a room.
package im.zego.zegoexpress.entity;

public class ZegoBroadcastMessageInfo {
    public String message;
    public long messageID;
    public long sendTime;
    public ZegoUser fromUser;
}
