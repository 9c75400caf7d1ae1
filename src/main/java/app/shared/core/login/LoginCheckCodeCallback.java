package app.shared.core.login;

import com.calnelor.cloudgame.bean.BaseModel;

import app.shared.core.network.BindingError;
import core.game.app.network.ResponseCallback;

/**
 * Reply of the SMS code request on the login page; only a failure is shown.
 */
public class LoginCheckCodeCallback extends ResponseCallback<BaseModel> {
    private final LoginPresenter presenter;

    public LoginCheckCodeCallback(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(BaseModel result) {
    }

    @Override
    public void onFailure(BindingError error) {
        presenter.onError(error);
    }
}
