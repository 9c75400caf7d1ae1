// Stand-in for the danmaku (scrolling comments) library DanmakuFlameMaster (not served): the
// plain danmaku collection.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {
}
