package shared.app.core.setting;

import com.calnelor.cloudgame.http.model.BindingModel;

import app.shared.core.network.BindingError;
import shared.app.core.mvp.BasePresenter;

/**
 * Hands the bindings list to the bound-accounts screen while it is attached.
 */
public class AuthAccountPresenter extends BasePresenter<AuthAccountView> {

    public void bindingLoaded(BindingModel model) {
        if (view != null) {
            view.onBindingLoaded(model);
        }
    }

    public void bindingError(BindingError error) {
        if (view != null) {
            view.onBindingError(error);
        }
    }
}
