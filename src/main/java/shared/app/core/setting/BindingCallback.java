/*
 * Forwards the bindings-list response to AuthAccountPresenter: success goes to bindingLoaded,
 * failure to bindingError, and the presenter drops either one when no view is attached.
 */
package shared.app.core.setting;

import com.calnelor.cloudgame.http.model.BindingModel;

import app.shared.core.network.BindingError;
import core.game.app.network.ResponseCallback;

/**
 * Result of the bindings list request.
 */
public class BindingCallback extends ResponseCallback<BindingModel> {
    private final AuthAccountPresenter presenter;

    public BindingCallback(AuthAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(BindingModel result) {
        presenter.bindingLoaded(result);
    }

    @Override
    public void onFailure(BindingError error) {
        presenter.bindingError(error);
    }
}
