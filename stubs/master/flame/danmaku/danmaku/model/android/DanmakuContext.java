// Stand-in for the danmaku (scrolling comments) library DanmakuFlameMaster (not served): the
// danmaku context. create() creates one; mDanmakuFactory is its danmaku factory. The display
// settings (s frame time, l, the style, merging, speed, text scale, cache stuffer, max lines,
// overlapping) have nothing to act on here, as nothing is drawn.
package master.flame.danmaku.danmaku.model.android;

import java.util.Map;

public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public void s(int frameTimeMs) {
    }

    public void l() {
    }

    public DanmakuContext setDanmakuStyle(int style, float... values) {
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        return this;
    }

    public DanmakuContext setCacheStuffer(SpannedCacheStuffer cacheStuffer, Object proxy) {
        return this;
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLines) {
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> preventOverlapping) {
        return this;
    }
}
