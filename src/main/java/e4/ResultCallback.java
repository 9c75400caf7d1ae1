package e4;

import com.calnelor.cloudgame.bean.BaseModel;

import app.shared.core.network.BindingError;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the app's request callbacks. The reply is the whole envelope; code 0 is success.
 */
public abstract class ResultCallback<T extends BaseModel> implements Callback<T> {

    /** The one success rule of the reply envelope. */
    public static boolean isSuccess(int code) {
        return code == 0;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        if (!response.isSuccessful() || body == null) {
            onFailure(new BindingError(response.code(), response.message()));
        } else if (isSuccess(body.getCode())) {
            onSuccess(body);
        } else if (!onBusinessError(body)) {
            onFailure(new BindingError(body.getCode(), body.getMsg()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailure(new BindingError(-1, String.valueOf(t.getMessage())));
    }

    public abstract void onSuccess(T result);

    /** A reply with a non-zero code; return true when handled here. */
    public boolean onBusinessError(T result) {
        return false;
    }

    public void onFailure(ErrorInfo error) {
        onError(error);
    }

    public void onError(ErrorInfo error) {
    }
}
