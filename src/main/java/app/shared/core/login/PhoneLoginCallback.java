/*
 * Base reply handler for login requests: success goes to onLoginSuccess and failure to onError.
 * presenter is protected so that ThirdLoginCallback can route its extra case.
 */
package app.shared.core.login;

import com.calnelor.cloudgame.http.model.LoginModel;

import app.shared.core.network.BindingError;
import core.game.app.network.ResponseCallback;

public class PhoneLoginCallback extends ResponseCallback<LoginModel> {
    protected final LoginPresenter presenter;

    public PhoneLoginCallback(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(LoginModel result) {
        presenter.onLoginSuccess(result);
    }

    @Override
    public void onFailure(BindingError error) {
        presenter.onError(error);
    }
}
