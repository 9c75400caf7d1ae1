// Stand-in for the Zego Express SDK (live audio/video rooms, not served): a room connection state.
package im.zego.zegoexpress.constants;

public enum ZegoRoomState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED
}
