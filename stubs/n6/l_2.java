// Stand-in for the danmaku (scrolling comments) library DanmakuFlameMaster (not served), under the
// names the callers use: a collection of danmaku, as a parser returns it.
package n6;

public interface l_2 {
}
