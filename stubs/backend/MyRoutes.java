// Stand-in for the cloud-gaming backend (HTTP API): experience-time records, feedback, QQ binding,
// redeem codes and the app's web pages (redeem code, privacy policy, user agreement; the help centre).
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * My area. Redeem codes (code -> seconds) are what the server was given (Data.codes); a redeemed
 * code adds its time and a record, and is used up.
 */
public class MyRoutes implements Routes {

    public static class Data {
        public final Map<String, Integer> codes = new ConcurrentHashMap<>();
        /** user id -> experience records, newest first */
        public final Map<Long, List<Map<String, Object>>> records = new ConcurrentHashMap<>();
        /** received feedback: userId, type, content, images (byte[] of parts image1, image2, ...) */
        public final List<Map<String, Object>> feedbacks = new CopyOnWriteArrayList<>();

        public void addRecord(long userId, String text, int seconds) {
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            records.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>())
                    .add(0, Reply.obj("experienceText", text, "startTime", now, "endTime", now, "useTime", seconds));
        }
    }

    public static Data data(State state) {
        return state.area(Data.class, Data::new);
    }

    static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>app</title></head><body>\n"
            + "<div id=\"exchange\" hidden><input id=\"code\"><button onclick=\"redeem()\">兑换</button><p id=\"msg\"></p></div>\n"
            + "<div id=\"policy\" hidden>隐私政策</div><div id=\"userpolicy\" hidden>用户协议</div>\n"
            + "<script>\n"
            + "var token = '', cbs = {}, n = 0;\n"
            + "window.onNativeResult = function (id, r) { cbs[id](r); delete cbs[id]; };\n"
            + "function callNative(data, cb) { var id = 'cb' + n++; cbs[id] = cb; NativeBridge.callHandler('webCallNativeMethod', data, id); }\n"
            + "function show() { ['exchange', 'policy', 'userpolicy'].forEach(function (s) { document.getElementById(s).hidden = location.hash != '#/' + s; }); }\n"
            + "window.onhashchange = show; show();\n"
            + "if (location.hash == '#/exchange') callNative('session', function (r) { token = JSON.parse(r).token; });\n"
            + "function redeem() { fetch('../exchange/redeem', {method: 'POST', headers: {token: token, 'Content-Type': 'application/x-www-form-urlencoded'},"
            + " body: 'code=' + encodeURIComponent(document.getElementById('code').value)}).then(function (r) { return r.json(); })"
            + ".then(function (j) { document.getElementById('msg').textContent = j.code == 0 ? '兑换成功' : j.msg; }); }\n"
            + "</script></body></html>";

    /** The help centre's shared salt: a page's token is the MD5 (hex) of the salt and the uid. */
    static final String HELP_SALT = "YOUR_HELP_TOKEN_SALT";

    @Override
    public void register(BackendServer server) {
        State state = server.state();
        Data data = data(state);

        server.on("GET", "app/index.html", req -> new okhttp3.mockwebserver.MockResponse()
                .setHeader("Content-Type", "text/html; charset=utf-8").setBody(PAGE));

        server.on("GET", "front/index/templet-show", req -> {
            boolean valid = req.param("token").equals(okio.ByteString.encodeUtf8(HELP_SALT + req.param("uid")).md5().hex());
            return new okhttp3.mockwebserver.MockResponse().setResponseCode(valid ? 200 : 403)
                    .setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody(valid ? "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>帮助中心</title></head><body>"
                            + "<h1>帮助中心</h1><p>页面 " + req.intParam("id", 0) + "</p></body></html>" : "forbidden");
        });

        server.on("POST", "exchange/redeem", req -> {
            State.User user = req.user();
            if (user == null) {
                return Reply.notLoggedIn();
            }
            Integer seconds = data.codes.remove(req.param("code"));
            if (seconds == null) {
                return Reply.fail(400, "兑换码无效");
            }
            user.remainTime += seconds;
            data.addRecord(user.id, "兑换码兑换", seconds);
            return Reply.ok();
        });

        server.on("GET", "user/experience", req -> {
            State.User user = req.user();
            if (user == null) {
                return Reply.notLoggedIn();
            }
            return Reply.ok(data.records.getOrDefault(user.id, new ArrayList<>()));
        });

        server.on("POST", "user/feedback", req -> {
            State.User user = req.user();
            if (user == null) {
                return Reply.notLoggedIn();
            }
            List<byte[]> images = new ArrayList<>();
            for (int i = 1; req.file("image" + i) != null; i++) {
                images.add(req.file("image" + i));
            }
            data.feedbacks.add(Reply.obj("userId", user.id, "type", req.intParam("type", 0),
                    "content", req.param("content"), "images", images));
            return Reply.ok();
        });

        server.on("POST", "user/bind/qq", req -> {
            State.User user = req.user();
            if (user == null) {
                return Reply.notLoggedIn();
            }
            String openId = req.param("openId");
            if (openId.isEmpty()) {
                return Reply.fail(LoginRoutes.BAD_AUTH, "授权失败");
            }
            State.User owner = state.userByQQ(openId);
            if (owner != null && owner != user) {
                return Reply.fail(LoginRoutes.BOUND_ELSEWHERE, "该QQ已绑定其他账号");
            }
            user.qqOpenId = openId;
            return Reply.ok();
        });
    }
}
