package api;

import com.calnelor.cloudgame.bean.BaseHttpRes;

import e4.ErrorInfo;
import e4.ResultCallback;

/**
 * Callback for replies of type BaseHttpRes: onSuccess receives the data part. Built with a target,
 * it forwards every result to that target.
 */
public class ApiCallback<T> extends ResultCallback<BaseHttpRes<T>> {
    private ApiCallback<T> target;

    public ApiCallback() {
    }

    public ApiCallback(ApiCallback<T> target) {
        this.target = target;
    }

    @Override
    public final void onSuccess(BaseHttpRes<T> result) {
        onSuccess(result.getData());
    }

    public void onSuccess(T data) {
        if (target != null) {
            target.onSuccess(data);
        }
    }

    @Override
    public boolean onBusinessError(BaseHttpRes<T> result) {
        return target != null && target.onBusinessError(result);
    }

    @Override
    public void onFailure(ErrorInfo error) {
        if (target != null) {
            target.onFailure(error);
        } else {
            super.onFailure(error);
        }
    }
}
