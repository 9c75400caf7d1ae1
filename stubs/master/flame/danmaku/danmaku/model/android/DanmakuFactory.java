// Stand-in for the danmaku (scrolling comments) library DanmakuFlameMaster (not served): makes
// danmaku of a type (the callers read it only as DanmakuContext's field mDanmakuFactory).
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
    public BaseDanmaku createDanmaku(int type) {
        return new BaseDanmaku();
    }
}
