// Stand-in for the cloud-gaming backend (HTTP API + websocket): what the server was told, in memory.
package backend;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

/**
 * The stand-in's memory: users, tokens, sent SMS codes, third-party identities, stored files.
 * Areas keep their own state object through area(..).
 */
public class State {
    public final Map<Long, User> users = new ConcurrentHashMap<>();
    /** token -> user id */
    public final Map<String, Long> tokens = new ConcurrentHashMap<>();
    /** phone -> last SMS code sent to it */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** WeChat auth code -> WeChat openid (an unseen code names a new WeChat identity) */
    public final Map<String, String> wechatCodes = new ConcurrentHashMap<>();
    /** stored file name -> bytes */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** 1 = the server asks logged-in users for real-name certification */
    public volatile int certSwitch = 1;
    /** play time (seconds) a new account starts with */
    public volatile int newUserTime = 0;

    private final Map<Class<?>, Object> areas = new ConcurrentHashMap<>();
    private final AtomicLong nextUserId = new AtomicLong(10001);
    private final SecureRandom random = new SecureRandom();

    public static class User {
        public long id;
        public String phone = "";
        public String nickName = "";
        public String avatarURL = "";
        public String gender = "";
        public String birthday = "";
        public int remainTime;
        public int chargerEnable;
        public boolean certified;
        public String realName = "";
        public String realId = "";
        public String wechatOpenId;
        public String qqOpenId;
    }

    /** The state object of one area, made on first use. */
    @SuppressWarnings("unchecked")
    public <T> T area(Class<T> type, Supplier<T> make) {
        return (T) areas.computeIfAbsent(type, k -> make.get());
    }

    public String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    /** True when code is the one last sent to phone; a matching code is used up. */
    public boolean takeSmsCode(String phone, String code) {
        return !code.isEmpty() && smsCodes.remove(phone, code);
    }

    public User userByToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    public User userByWeChat(String openId) {
        for (User u : users.values()) {
            if (openId.equals(u.wechatOpenId)) {
                return u;
            }
        }
        return null;
    }

    public User userByQQ(String openId) {
        for (User u : users.values()) {
            if (openId.equals(u.qqOpenId)) {
                return u;
            }
        }
        return null;
    }

    /** The account of phone, opened when the phone is new. */
    public User userForPhone(String phone) {
        synchronized (users) {
            User u = userByPhone(phone);
            if (u == null) {
                u = new User();
                u.id = nextUserId.getAndIncrement();
                u.phone = phone;
                u.nickName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
                u.remainTime = newUserTime;
                users.put(u.id, u);
            }
            return u;
        }
    }

    public String newToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        return token;
    }
}
