// Stand-in for the danmaku (scrolling comments) library DanmakuFlameMaster (not served), under the
// names the callers use: the draw handler, here only the holder of its callback interface d_2
// (a = timer update, e = danmaku shown, c = drawing finished, f = prepared).
package m6;

public class c_2 {

    public interface d_2 {
        void a(n6.f timer);

        void e(n6.d_2 danmaku);

        void c();

        void f();
    }
}
