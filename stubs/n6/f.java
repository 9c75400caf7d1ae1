// Stand-in for the danmaku (scrolling comments) library DanmakuFlameMaster (not served), under the
// names the callers use: the danmaku timer (not driven here).
package n6;

public class f {
}
