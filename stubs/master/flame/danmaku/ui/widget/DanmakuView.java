// Stand-in for the danmaku (scrolling comments) library DanmakuFlameMaster (not served), under the
// names the callers use: the view. t(parser, context) prepares it (the parser runs, then the
// callback hears f() "prepared" on the main looper), w() starts it, k(danmaku) adds one while
// started, u() releases it; v() (FPS display) and l() (drawing cache) have no effect. It draws
// nothing; a test reads the danmaku added with getDanmakus().
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import m6.c_2;
import n6.d_2;
import q6.a_2;

public class DanmakuView extends View {
    private c_2.d_2 callback;
    private boolean started;
    private long startTime;
    private final List<d_2> danmakus = new ArrayList<>();

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(c_2.d_2 callback) {
        this.callback = callback;
    }

    public void t(a_2 parser, o6.d_2 context) {
        parser.e();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.f();
            }
        });
    }

    public void v(boolean show) {
    }

    public void l(boolean enable) {
    }

    public void w() {
        started = true;
        startTime = SystemClock.uptimeMillis();
    }

    public void k(d_2 danmaku) {
        if (started) {
            danmakus.add(danmaku);
        }
    }

    /** Milliseconds since start, 0 when not started. */
    public long getCurrentTime() {
        return started ? SystemClock.uptimeMillis() - startTime : 0;
    }

    public void u() {
        started = false;
        danmakus.clear();
    }

    /** Test hook: the danmaku added since start, oldest first. */
    public List<d_2> getDanmakus() {
        return Collections.unmodifiableList(danmakus);
    }
}
