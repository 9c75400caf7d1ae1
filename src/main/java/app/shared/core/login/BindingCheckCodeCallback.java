/*
 * Handles the reply to a code request on the binding screen: success is ignored, and a failure
 * goes to BindingPresenter.onError so the screen can show it.
 */
package app.shared.core.login;

import com.calnelor.cloudgame.bean.BaseModel;

import app.shared.core.network.BindingError;
import core.game.app.network.ResponseCallback;

public class BindingCheckCodeCallback extends ResponseCallback<BaseModel> {
    private final BindingPresenter presenter;

    public BindingCheckCodeCallback(BindingPresenter presenter) {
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
