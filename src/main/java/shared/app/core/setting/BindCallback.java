package shared.app.core.setting;

import android.widget.Toast;

import com.calnelor.cloudgame.application.CloudGameApplication;
import com.calnelor.cloudgame.bean.BaseModel;

import org.greenrobot.eventbus.EventBus;

import app.shared.core.network.BindingError;
import core.game.app.network.ResponseCallback;
import events.BindEvent;

/**
 * Result of binding a WeChat or QQ identity: posts BindEvent on success, shows the server's
 * message otherwise.
 */
public class BindCallback extends ResponseCallback<BaseModel> {
    private final BindEvent.Type type;

    public BindCallback(BindEvent.Type type) {
        this.type = type;
    }

    @Override
    public void onSuccess(BaseModel result) {
        EventBus.getDefault().post(new BindEvent(type));
    }

    @Override
    public void onFailure(BindingError error) {
        Toast.makeText(CloudGameApplication.getContext(), error.message, Toast.LENGTH_SHORT).show();
    }
}
