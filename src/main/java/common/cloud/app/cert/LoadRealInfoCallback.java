/*
 * Delivers the loaded certification info, or the load error, to the page held by
 * RealCertPresenter; either result is dropped when the presenter has no view.
 */
package common.cloud.app.cert;

import com.calnelor.cloudgame.http.model.RealInfoModel;

import app.shared.core.network.BindingError;
import core.game.app.network.ResponseCallback;

public class LoadRealInfoCallback extends ResponseCallback<RealInfoModel> {
    private final RealCertPresenter presenter;

    public LoadRealInfoCallback(RealCertPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(RealInfoModel result) {
        // The check stops a result that arrives after the page has detached from reaching it.
        if (presenter.getView() != null) {
            presenter.getView().showRealInfo(result);
        }
    }

    @Override
    public void onFailure(BindingError error) {
        if (presenter.getView() != null) {
            presenter.getView().onLoadFailed(error);
        }
    }
}
