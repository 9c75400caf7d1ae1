/*
 * Receives the result of a QQ authorization prompt and binds that QQ identity. On completion it
 * reads openid and access_token from the SDK's JSON reply and sends them to the bind API, and
 * BindCallback with type QQ handles the outcome. Errors and cancellation do nothing.
 */
package shared.app.core.thirdparty.qq;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import app.shared.core.network.AppComponent;
import events.BindEvent;
import shared.app.core.setting.BindCallback;

/**
 * QQ authorization for binding: the granted identity is bound to the logged-in account.
 */
public class QqAuthListener implements IUiListener {

    public QqAuthListener(Activity activity) {
    }

    @Override
    public void onComplete(Object response) {
        JSONObject json = (JSONObject) response;
        // optString gives "" for a missing key, so an incomplete reply is still sent rather than
        // throwing.
        AppComponent.Holder.INSTANCE.getApi().bindQQ(json.optString("openid"), json.optString("access_token"))
                .enqueue(new BindCallback(BindEvent.Type.QQ));
    }

    @Override
    public void onError(UiError uiError) {
    }

    @Override
    public void onCancel() {
    }
}
