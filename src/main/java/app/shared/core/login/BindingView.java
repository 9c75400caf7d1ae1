/*
 * Implemented by the binding screen to receive the bound login result or an error.
 */
package app.shared.core.login;

import com.calnelor.cloudgame.http.model.LoginModel;

import app.shared.core.network.BindingError;

public interface BindingView {
    void onBindingSuccess(LoginModel loginModel);

    void showError(BindingError error);
}
