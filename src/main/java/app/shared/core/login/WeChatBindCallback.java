package app.shared.core.login;

import android.content.Context;
import android.widget.Toast;

import com.calnelor.cloudgame.bean.BaseModel;

import org.greenrobot.eventbus.EventBus;

import app.shared.core.network.BindingError;
import core.game.app.network.ResponseCallback;
import events.BindEvent;

/**
 * Reply of binding WeChat to the logged-in account.
 */
public class WeChatBindCallback extends ResponseCallback<BaseModel> {
    private final Context context;

    public WeChatBindCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(BaseModel result) {
        EventBus.getDefault().post(new BindEvent(BindEvent.Type.WECHAT));
    }

    @Override
    public void onFailure(BindingError error) {
        Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show();
    }
}
