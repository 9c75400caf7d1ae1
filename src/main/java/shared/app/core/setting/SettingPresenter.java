/*
 * Ends the user's session from the settings page. logout sends the logout request through the
 * shared API client, and both callbacks run clearSession, so the local session goes even when the
 * request fails. clearSession drops the login keys from the app's preferences file, then posts
 * LoginSuccessEvent(false) on the default EventBus.
 */
package shared.app.core.setting;

import android.content.Context;

import com.calnelor.cloudgame.bean.BaseModel;

import org.greenrobot.eventbus.EventBus;

import app.shared.core.network.AppComponent;
import e4.ErrorInfo;
import e4.ResultCallback;
import events.LoginSuccessEvent;
import shared.app.core.mvp.BasePresenter;

/**
 * Logs out: tells the server, then forgets the session whatever it answers and posts
 * LoginSuccessEvent(false).
 */
public class SettingPresenter extends BasePresenter<Object> {

    public void logout(Context context) {
        // The application context is held instead of the caller's, because the callbacks run after
        // the request finishes, possibly after the calling screen is gone.
        Context app = context.getApplicationContext();
        AppComponent.Holder.INSTANCE.getApi().logout().enqueue(new ResultCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
                clearSession(app);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                clearSession(app);
            }
        });
    }

    private static void clearSession(Context context) {
        // Same file name as PreferenceUtil, so these removals clear what its getters read;
        // SocketManager.sendToken then gets "" for user_token. apply() updates the in-memory
        // values at once, so the event's subscribers already see the keys removed.
        context.getSharedPreferences("cloud_game_pref", Context.MODE_PRIVATE).edit()
                .remove("user_token").remove("user_id").remove("user_phone").remove("user_cert").remove("t_id")
                .apply();
        EventBus.getDefault().post(new LoginSuccessEvent(false));
    }
}
