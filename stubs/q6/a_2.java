// Stand-in for the danmaku (scrolling comments) library DanmakuFlameMaster (not served), under the
// names the callers use: the danmaku parser; e() parses the source into a collection.
package q6;

public abstract class a_2 {
    public abstract n6.l_2 e();
}
