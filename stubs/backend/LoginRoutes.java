// Stand-in for the cloud-gaming backend (HTTP API): SMS code, phone / WeChat / QQ login, phone binding, real-name certification.
package backend;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * Login area. A login or binding answers the LoginBean
 * {token, userId, tId, phone, realUser: {certSwitch, certUserStatus}}.
 * A WeChat/QQ identity with no account phone gets code 1001 (bind a phone first).
 */
public class LoginRoutes implements Routes {
    public static final int NEED_PHONE = 1001;
    public static final int BOUND_ELSEWHERE = 1002;
    public static final int BAD_AUTH = 1003;
    public static final int BAD_SMS_CODE = 1004;

    @Override
    public void register(BackendServer server) {
        State state = server.state();

        server.on("POST", "user/sms/send", req -> {
            String phone = req.param("phone");
            if (phone.isEmpty()) {
                return Reply.fail(400, "手机号为空");
            }
            state.newSmsCode(phone);
            return Reply.ok();
        });

        server.on("POST", "user/login/phone", req -> {
            String phone = req.param("phone");
            if (!state.takeSmsCode(phone, req.param("code"))) {
                return Reply.fail(BAD_SMS_CODE, "验证码错误");
            }
            return login(state, state.userForPhone(phone));
        });

        server.on("POST", "user/login/wechat", req -> {
            String code = req.param("code");
            if (code.isEmpty()) {
                return Reply.fail(BAD_AUTH, "授权失败");
            }
            String openId = state.wechatCodes.computeIfAbsent(code, c -> "wx_" + c);
            State.User user = state.userByWeChat(openId);
            return user == null ? Reply.fail(NEED_PHONE, "请绑定手机号") : login(state, user);
        });

        server.on("POST", "user/login/qq", req -> {
            String openId = req.param("openId");
            if (openId.isEmpty()) {
                return Reply.fail(BAD_AUTH, "授权失败");
            }
            State.User user = state.userByQQ(openId);
            return user == null ? Reply.fail(NEED_PHONE, "请绑定手机号") : login(state, user);
        });

        server.on("POST", "user/bind/wechat", req -> {
            State.User user = req.user();
            if (user == null) {
                return Reply.notLoggedIn();
            }
            String code = req.param("code");
            if (code.isEmpty()) {
                return Reply.fail(BAD_AUTH, "授权失败");
            }
            String openId = state.wechatCodes.computeIfAbsent(code, c -> "wx_" + c);
            State.User owner = state.userByWeChat(openId);
            if (owner != null && owner != user) {
                return Reply.fail(BOUND_ELSEWHERE, "该微信已绑定其他账号");
            }
            user.wechatOpenId = openId;
            return Reply.ok();
        });

        server.on("POST", "user/bind/phone/wechat", req -> {
            String openId = state.wechatCodes.get(req.param("authCode"));
            if (openId == null) {
                return Reply.fail(BAD_AUTH, "授权失败");
            }
            return bindPhone(state, req, openId, true);
        });

        server.on("POST", "user/bind/phone/qq", req -> {
            String openId = req.param("authCode");
            if (openId.isEmpty()) {
                return Reply.fail(BAD_AUTH, "授权失败");
            }
            return bindPhone(state, req, openId, false);
        });

        server.on("GET", "user/bindings", req -> {
            State.User user = req.user();
            if (user == null) {
                return Reply.notLoggedIn();
            }
            java.util.List<Object> list = new java.util.ArrayList<>();
            if (user.wechatOpenId != null) {
                list.add(Reply.obj("bindType", 1));
            }
            if (user.qqOpenId != null) {
                list.add(Reply.obj("bindType", 2));
            }
            return Reply.ok(Reply.obj("bindingList", list));
        });

        server.on("POST", "user/cert/submit", req -> {
            State.User user = req.user();
            if (user == null) {
                return Reply.notLoggedIn();
            }
            String name = req.param("realName");
            String id = req.param("idNumber");
            if (name.isEmpty() || !id.matches("\\d{17}[\\dXx]")) {
                return Reply.ok(Reply.obj("status", 0));
            }
            user.realName = name;
            user.realId = id;
            user.certified = true;
            return Reply.ok(Reply.obj("status", 1));
        });

        server.on("GET", "user/cert/info", req -> {
            State.User user = req.user();
            if (user == null) {
                return Reply.notLoggedIn();
            }
            return Reply.ok(Reply.obj("realName", user.realName, "realId", user.realId));
        });
    }

    private static MockResponse bindPhone(State state, Req req, String openId, boolean wechat) {
        String phone = req.param("phone");
        if (!state.takeSmsCode(phone, req.param("code"))) {
            return Reply.fail(BAD_SMS_CODE, "验证码错误");
        }
        State.User owner = wechat ? state.userByWeChat(openId) : state.userByQQ(openId);
        State.User user = state.userForPhone(phone);
        String current = wechat ? user.wechatOpenId : user.qqOpenId;
        if ((owner != null && owner != user) || (current != null && !current.equals(openId))) {
            return Reply.fail(BOUND_ELSEWHERE, "该账号已绑定");
        }
        if (wechat) {
            user.wechatOpenId = openId;
        } else {
            user.qqOpenId = openId;
        }
        return login(state, user);
    }

    /** Opens a session for user and answers its LoginBean. */
    static MockResponse login(State state, State.User user) {
        Map<String, Object> realUser = Reply.obj(
                "certSwitch", state.certSwitch,
                "certUserStatus", user.certified ? 1 : 0);
        return Reply.ok(Reply.obj(
                "token", state.newToken(user),
                "userId", user.id,
                "tId", (int) user.id,
                "phone", user.phone,
                "realUser", realUser));
    }
}
