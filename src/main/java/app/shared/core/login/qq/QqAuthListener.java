/*
 * Connects the QQ SDK sign-in callbacks to LoginActivity. On completion it starts a server login
 * whose reply reaches the activity's LoginPresenter through ThirdLoginCallback. An SDK error is
 * shown as a toast, and a cancel is ignored.
 */
package app.shared.core.login.qq;

import android.widget.Toast;

import com.calnelor.cloudgame.http.model.BindingModel;
import com.calnelor.cloudgame.login.LoginActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import app.shared.core.login.LoginPresenter;
import app.shared.core.login.ThirdLoginCallback;
import app.shared.core.network.AppComponent;

/**
 * QQ sign-in result on the login page: the openid and token log in on the server.
 */
public class QqAuthListener implements IUiListener {
    private final LoginActivity activity;

    public QqAuthListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
        // The response must be a JSONObject, or the cast throws; optString yields an empty string
        // for a missing key, so an absent openid or token is still sent.
        JSONObject json = (JSONObject) response;
        String openId = json.optString("openid");
        // The openid also serves as authCode, so a 1001 reply asks the page to bind a phone for
        // this QQ identity; activity.presenter must be a LoginPresenter.
        AppComponent.Holder.INSTANCE.getApi().loginByQQ(openId, json.optString("access_token"))
                .enqueue(new ThirdLoginCallback((LoginPresenter) activity.presenter, openId, BindingModel.QQ));
    }

    @Override
    public void onError(UiError error) {
        Toast.makeText(activity, error.errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
    }
}
