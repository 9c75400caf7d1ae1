// Stand-in for the cloud-gaming backend (HTTP API): the Info tab's news list.
package backend;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Info area: the news items the server was given, newest first, served page by page.
 */
public class InfoRoutes implements Routes {

    public static class News {
        public final List<Map<String, Object>> items = new CopyOnWriteArrayList<>();

        /** Publishes one item; it comes first in the list. */
        public Map<String, Object> add(String title, String image, String summary, int readCount, String time,
                                       String source, String url) {
            Map<String, Object> item = Reply.obj("infoTitle", title, "infoImage", image, "infoSummary", summary,
                    "infoReadCount", readCount, "exTime", time, "infoMsg", source, "newsUrl", url);
            items.add(0, item);
            return item;
        }
    }

    public static News news(State state) {
        return state.area(News.class, News::new);
    }

    @Override
    public void register(BackendServer server) {
        News news = news(server.state());
        server.on("GET", "info/list", req -> {
            List<Map<String, Object>> all = news.items;
            int size = Math.max(1, req.intParam("pageSize", 10));
            int from = Math.min(all.size(), (Math.max(1, req.intParam("pageNo", 1)) - 1) * size);
            return Reply.ok(Reply.obj("list", all.subList(from, Math.min(all.size(), from + size))));
        });
    }
}
