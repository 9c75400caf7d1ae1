// Stand-in for the danmaku (scrolling comments) library DanmakuFlameMaster (not served): the draw
// handler, here only the holder of its Callback interface.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    public interface Callback {
        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        void drawingFinished();

        void prepared();
    }
}
