// Stand-in for the danmaku (scrolling comments) library DanmakuFlameMaster (not served): the
// danmaku timer (not driven here).
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
}
