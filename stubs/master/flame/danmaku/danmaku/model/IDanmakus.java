// Stand-in for the danmaku (scrolling comments) library DanmakuFlameMaster (not served): a
// collection of danmaku, as a parser returns it.
package master.flame.danmaku.danmaku.model;

public interface IDanmakus {
}
