// Stand-in for the danmaku (scrolling comments) library DanmakuFlameMaster (not served), under the
// names the callers use: the text cache stuffer (nothing is drawn here).
package o6;

public class k_2 {
}
