/*
 * Click handler on the settings screen that hands logout to the activity's presenter, cast to
 * SettingPresenter, passing the activity itself.
 */
package shared.app.core.setting;

import android.view.View;

import com.calnelor.cloudgame.setting.SettingActivity;

/**
 * Confirmed "log out".
 */
public class LogoutListener implements View.OnClickListener {
    private final SettingActivity activity;

    public LogoutListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((SettingPresenter) activity.presenter).logout(activity);
    }
}
