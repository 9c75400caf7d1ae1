// Stand-in for the danmaku (scrolling comments) library DanmakuFlameMaster (not served): the
// danmaku parser; parse() parses the source into a collection.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

public abstract class BaseDanmakuParser {
    public abstract IDanmakus parse();
}
