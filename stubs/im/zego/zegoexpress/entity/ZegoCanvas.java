// Stand-in for the Zego Express SDK (live audio/video rooms, not served): the view a played video stream is shown in.
package im.zego.zegoexpress.entity;

public class ZegoCanvas {
    public Object view;

    public ZegoCanvas(Object view) {
        this.view = view;
    }
}
