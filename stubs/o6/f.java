// Stand-in for the danmaku (scrolling comments) library DanmakuFlameMaster (not served), under the
// names the callers use: the plain danmaku collection.
package o6;

public class f implements n6.l_2 {
}
