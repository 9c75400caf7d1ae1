package app.shared.core.login;

import com.calnelor.cloudgame.http.model.LoginModel;

/**
 * Reply of a WeChat (bindingType 1) or QQ (2) login; code 1001 means the identity needs a phone.
 */
public class ThirdLoginCallback extends PhoneLoginCallback {
    private final String authCode;
    private final int bindingType;

    public ThirdLoginCallback(LoginPresenter presenter, String authCode, int bindingType) {
        super(presenter);
        this.authCode = authCode;
        this.bindingType = bindingType;
    }

    @Override
    public boolean onBusinessError(LoginModel result) {
        if (result.getCode() != 1001) {
            return false;
        }
        presenter.onNeedBinding(authCode, bindingType);
        return true;
    }
}
