package events;

/**
 * WeChat sign-in answered with an auth code.
 */
public class WeChatLoginEvent {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
