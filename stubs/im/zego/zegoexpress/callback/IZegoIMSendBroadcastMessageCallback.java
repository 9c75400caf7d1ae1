// Stand-in for the Zego Express SDK (live audio/video rooms, not served): the result of sending a broadcast message
// (errorCode 0 = sent).
package im.zego.zegoexpress.callback;

public interface IZegoIMSendBroadcastMessageCallback {
    void onIMSendBroadcastMessageResult(int errorCode, long messageID);
}
