// Stand-in for the danmaku (scrolling comments) library DanmakuFlameMaster (not served): one
// danmaku. textSize is in pixels, an int as callers give it; setTime(time) sets its time.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public CharSequence text;
    public int padding;
    public int priority;
    public boolean isLive;
    public int textSize;
    public int textColor;
    public int textShadowColor;
    private long time;

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
