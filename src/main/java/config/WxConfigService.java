package config;

/**
 * Supplies the WeChat app id to the WeChat callback screens (found through ServiceLoader).
 */
public interface WxConfigService {
    String getWxAppId();
}
