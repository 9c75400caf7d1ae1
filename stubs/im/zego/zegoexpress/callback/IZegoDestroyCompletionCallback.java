// Stand-in for the Zego Express SDK (live audio/video rooms, not served): told when the engine is destroyed.
package im.zego.zegoexpress.callback;

public interface IZegoDestroyCompletionCallback {
    void onDestroyCompletion();
}
