// Stand-in for the Zego Express SDK (live audio/video rooms, not served): whether users joined or left a room.
package im.zego.zegoexpress.constants;

public enum ZegoUpdateType {
    ADD,
    DELETE
}
