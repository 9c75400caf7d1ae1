// Stand-in for the danmaku (scrolling comments) library DanmakuFlameMaster (not served), under the
// names the callers use: one danmaku. Fields: c text, n padding, o priority, z live, l text size
// (pixels, an int as callers give it), g text colour, j shadow colour; B(time) sets its time.
package n6;

public class d_2 {
    public CharSequence c;
    public int n;
    public int o;
    public boolean z;
    public int l;
    public int g;
    public int j;
    private long time;

    public void B(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
