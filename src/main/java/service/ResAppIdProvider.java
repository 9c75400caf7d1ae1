package service;

import com.calnelor.cloudgame.application.CloudGameApplication;

import cn.raldavik.cpc.R;

/**
 * The Zego app id from the setting R.string.zego_app_id; registered in META-INF/services.
 */
public class ResAppIdProvider implements AppIdProvider {
    @Override
    public long getId() {
        return Long.parseLong(CloudGameApplication.getContext().getString(R.string.zego_app_id));
    }
}
