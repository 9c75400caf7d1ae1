// Stand-in for the cloud-gaming backend (HTTP API): user profile, avatar and log uploads, logout.
package backend;

import okio.Buffer;

/**
 * User area: profile read/update (a blank or over-long nickname is code -400), file uploads
 * (answered with {url}), stored files served back, logout.
 */
public class UserRoutes implements Routes {
    public static final int BAD_NICKNAME = -400;

    @Override
    public void register(BackendServer server) {
        State state = server.state();

        server.on("GET", "user/info", req -> {
            State.User user = req.user();
            if (user == null) {
                return Reply.notLoggedIn();
            }
            return Reply.ok(Reply.obj(
                    "nickName", user.nickName,
                    "avatarURL", user.avatarURL,
                    "gender", user.gender,
                    "birthday", user.birthday,
                    "remainTime", user.remainTime,
                    "chargerEnable", user.chargerEnable));
        });

        server.on("POST", "user/info/update", req -> {
            State.User user = req.user();
            if (user == null) {
                return Reply.notLoggedIn();
            }
            String nickName = req.param("nickName");
            if (nickName.isEmpty() || nickName.length() > 16) {
                return Reply.fail(BAD_NICKNAME, "昵称不合法");
            }
            user.nickName = nickName;
            user.gender = req.param("gender");
            user.birthday = req.param("birthday");
            if (!req.param("avatar").isEmpty()) {
                user.avatarURL = req.param("avatar");
            }
            return Reply.ok();
        });

        server.on("POST", "user/avatar", req -> {
            State.User user = req.user();
            if (user == null) {
                return Reply.notLoggedIn();
            }
            return store(server, req, "avatar", "avatar_" + user.id + "_" + System.currentTimeMillis());
        });

        server.on("POST", "file/upload", req -> {
            String name = req.param("custom_name");
            return store(server, req, "file", name.isEmpty() ? "file_" + System.currentTimeMillis() : name);
        });

        server.on("GET", "files/{name}", req -> {
            byte[] bytes = state.files.get(req.param("name"));
            if (bytes == null) {
                return Reply.fail(404, "no file").setResponseCode(404);
            }
            return new okhttp3.mockwebserver.MockResponse().setBody(new Buffer().write(bytes));
        });

        server.on("POST", "user/logout", req -> {
            String token = req.token();
            if (token != null) {
                state.tokens.remove(token);
            }
            return Reply.ok();
        });
    }

    private static okhttp3.mockwebserver.MockResponse store(BackendServer server, Req req, String part, String name) {
        byte[] bytes = req.file(part);
        if (bytes == null) {
            return Reply.fail(400, "没有文件");
        }
        server.state().files.put(name, bytes);
        return Reply.ok(Reply.obj("url", server.url("files/" + name)));
    }
}
