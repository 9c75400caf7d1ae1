// Stand-in for the Zego Express SDK (live audio/video rooms, not served): room login settings. With isUserStatusNotify
// the user hears onRoomUserUpdate when others join or leave.
package im.zego.zegoexpress.entity;

public class ZegoRoomConfig {
    public String token = "";
    public boolean isUserStatusNotify;
}
