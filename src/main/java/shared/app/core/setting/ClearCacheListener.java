package shared.app.core.setting;

import android.view.View;

import com.calnelor.cloudgame.setting.SettingActivity;

import shared.app.core.cache.CacheUtil;

/**
 * Confirmed "clear cache": empties the cache and shows the new size.
 */
public class ClearCacheListener implements View.OnClickListener {
    private final SettingActivity activity;

    public ClearCacheListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CacheUtil.clearCache();
        activity.cacheText.setText(CacheUtil.getCacheSize() + "M");
    }
}
