// Stand-in for the danmaku (scrolling comments) library DanmakuFlameMaster (not served), under the
// names the callers use: the danmaku context. b() creates one; A is its danmaku factory. The
// display settings (s frame time, l, n style, q merging, v speed, u text scale, m cache stuffer,
// t max lines, j overlapping) have nothing to act on here, as nothing is drawn.
package o6;

import java.util.Map;

public class d_2 {
    public final DanmakuFactory A = new DanmakuFactory();

    public static d_2 b() {
        return new d_2();
    }

    public void s(int frameTimeMs) {
    }

    public void l() {
    }

    public d_2 n(int style, float value) {
        return this;
    }

    public d_2 q(boolean enabled) {
        return this;
    }

    public d_2 v(float factor) {
        return this;
    }

    public d_2 u(float scale) {
        return this;
    }

    public d_2 m(k_2 cacheStuffer, Object proxy) {
        return this;
    }

    public d_2 t(Map<Integer, Integer> maxLines) {
        return this;
    }

    public d_2 j(Map<Integer, Boolean> preventOverlapping) {
        return this;
    }
}
