// Stand-in for the danmaku (scrolling comments) library DanmakuFlameMaster (not served): the
// text cache stuffer (nothing is drawn here).
package master.flame.danmaku.danmaku.model.android;

public class SpannedCacheStuffer {
}
