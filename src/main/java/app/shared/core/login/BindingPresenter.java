/*
 * Forwards binding outcomes to the attached BindingView; while view is null, each call is silently
 * dropped rather than queued.
 */
package app.shared.core.login;

import com.calnelor.cloudgame.http.model.LoginModel;

import app.shared.core.network.BindingError;
import shared.app.core.mvp.BasePresenter;

public class BindingPresenter extends BasePresenter<BindingView> {

    public void onBindingSuccess(LoginModel model) {
        if (view != null) {
            view.onBindingSuccess(model);
        }
    }

    public void onError(BindingError error) {
        if (view != null) {
            view.showError(error);
        }
    }
}
