package shared.app.core.setting;

import com.calnelor.cloudgame.http.model.BindingModel;

import app.shared.core.network.BindingError;

/**
 * The bound-accounts screen as its presenter sees it.
 */
public interface AuthAccountView {
    void onBindingLoaded(BindingModel bindingModel);

    void onBindingError(BindingError bindingError);
}
