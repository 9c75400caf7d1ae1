/*
 * Passes the certification submit result to the page: the server's RealCertModel on success, or
 * the error through showError on failure. Nothing happens when the presenter's view is null.
 */
package common.cloud.app.cert;

import com.calnelor.cloudgame.http.model.RealCertModel;

import app.shared.core.network.BindingError;
import core.game.app.network.ResponseCallback;

public class SubmitCertCallback extends ResponseCallback<RealCertModel> {
    private final RealCertPresenter presenter;

    public SubmitCertCallback(RealCertPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(RealCertModel result) {
        if (presenter.getView() != null) {
            presenter.getView().onCertResult(result);
        }
    }

    @Override
    public void onFailure(BindingError error) {
        if (presenter.getView() != null) {
            presenter.getView().showError(error);
        }
    }
}
