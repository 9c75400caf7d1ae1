package config;

import com.calnelor.cloudgame.application.CloudGameApplication;

import cn.raldavik.cpc.R;

/**
 * The WeChat app id from the setting R.string.wx_app_id; registered in META-INF/services.
 */
public class ResWxConfigService implements WxConfigService {
    @Override
    public String getWxAppId() {
        return CloudGameApplication.getContext().getString(R.string.wx_app_id);
    }
}
