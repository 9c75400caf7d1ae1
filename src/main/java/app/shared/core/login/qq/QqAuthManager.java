package app.shared.core.login.qq;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import cn.raldavik.cpc.R;

/**
 * QQ sign-in through the QQ SDK with the app id setting R.string.qq_app_id.
 */
public class QqAuthManager {
    private final Activity activity;

    public QqAuthManager(Activity activity) {
        this.activity = activity;
    }

    public void login(IUiListener listener) {
        Tencent.createInstance(activity.getString(R.string.qq_app_id), activity).login(activity, "all", listener);
    }

    public void authorize(IUiListener listener) {
        login(listener);
    }
}
