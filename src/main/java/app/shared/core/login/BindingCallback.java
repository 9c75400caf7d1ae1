/*
 * Passes a phone-binding reply to BindingPresenter: a LoginModel goes to onBindingSuccess and a
 * BindingError to onError, which reach the view only while one is attached.
 */
package app.shared.core.login;

import com.calnelor.cloudgame.http.model.LoginModel;

import app.shared.core.network.BindingError;
import core.game.app.network.ResponseCallback;

public class BindingCallback extends ResponseCallback<LoginModel> {
    private final BindingPresenter presenter;

    public BindingCallback(BindingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(LoginModel result) {
        presenter.onBindingSuccess(result);
    }

    @Override
    public void onFailure(BindingError error) {
        presenter.onError(error);
    }
}
