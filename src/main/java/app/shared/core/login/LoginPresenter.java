/*
 * Receives outcomes from the login callbacks and turns each one into a single LoginView call.
 * Because of the null check on view, results that arrive after detaching are dropped, not kept.
 */
package app.shared.core.login;

import com.calnelor.cloudgame.http.model.LoginModel;

import app.shared.core.network.BindingError;
import shared.app.core.mvp.BasePresenter;

/**
 * Hands the login replies to the login page while it is attached.
 */
public class LoginPresenter extends BasePresenter<LoginView> {

    public void onLoginSuccess(LoginModel model) {
        if (view != null) {
            view.onLoginSuccess(model);
        }
    }

    public void onError(BindingError error) {
        if (view != null) {
            view.onLoginError(error);
        }
    }

    /**
     * Reached from ThirdLoginCallback on code 1001; authCode and bindingType pass through
     * unchanged.
     */
    public void onNeedBinding(String authCode, int bindingType) {
        if (view != null) {
            view.onNeedBinding(authCode, bindingType);
        }
    }
}
