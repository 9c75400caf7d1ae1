/*
 * Routes every failure of ResultCallback, which builds each one as a BindingError, to the
 * BindingError overload that subclasses override; the base onError is no longer reached.
 */
package core.game.app.network;

import com.calnelor.cloudgame.bean.BaseModel;

import app.shared.core.network.BindingError;
import e4.ErrorInfo;
import e4.ResultCallback;

/**
 * Callback that reports failures as BindingError.
 */
public abstract class ResponseCallback<T extends BaseModel> extends ResultCallback<T> {

    @Override
    public void onFailure(ErrorInfo error) {
        onFailure((BindingError) error);
    }

    public void onFailure(BindingError error) {
    }
}
