// Stand-in for the danmaku (scrolling comments) library DanmakuFlameMaster (not served), under the
// names the callers use: makes danmaku of a type (the callers read it only as DanmakuContext's
// field A).
package o6;

import n6.d_2;

public class DanmakuFactory {
    public d_2 b(int type) {
        return new d_2();
    }
}
