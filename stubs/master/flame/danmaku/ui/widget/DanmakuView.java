// Stand-in for the danmaku (scrolling comments) library DanmakuFlameMaster (not served): the
// view. prepare(parser, context) runs the parser, then the callback
// hears prepared() on the main looper; start() starts it, addDanmaku(danmaku) adds one while
// started, release() releases it; showFPS() and enableDanmakuDrawingCache() have no effect. It
// draws nothing; a test reads the danmaku added with getDanmakus().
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

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {
    private DrawHandler.Callback callback;
    private boolean started;
    private long startTime;
    private final List<BaseDanmaku> danmakus = new ArrayList<>();

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        parser.parse();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.prepared();
            }
        });
    }

    public void showFPS(boolean show) {
    }

    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public void start() {
        started = true;
        startTime = SystemClock.uptimeMillis();
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        if (started) {
            danmakus.add(danmaku);
        }
    }

    /** Milliseconds since start, 0 when not started. */
    public long getCurrentTime() {
        return started ? SystemClock.uptimeMillis() - startTime : 0;
    }

    public void release() {
        started = false;
        danmakus.clear();
    }

    /** Test hook: the danmaku added since start, oldest first. */
    public List<BaseDanmaku> getDanmakus() {
        return Collections.unmodifiableList(danmakus);
    }
}
