package app.shared.core.login;

import com.calnelor.cloudgame.http.model.LoginModel;

import app.shared.core.network.BindingError;

public interface LoginView {
    void onLoginSuccess(LoginModel loginModel);

    void onLoginError(BindingError error);

    /** The WeChat (1) or QQ (2) identity has no phone yet: bind one with authCode. */
    void onNeedBinding(String authCode, int bindingType);
}
