/*
 * Activity the WeChat SDK opens to deliver callbacks. It builds an IWXAPI with the app id from the
 * first WxConfigService that ServiceLoader finds, then passes each incoming intent to it with
 * itself as the handler, so onReq and onResp run here. A show-message request from WeChat sends
 * the user to SplashActivity. A successful auth response posts its code as a WeChatLoginEvent and,
 * when the user is already logged in, also calls the bind endpoint. A successful send-message
 * response shows a share toast. Every response ends with finish().
 */
package cn.raldavik.cpc.wxapi;

import config.WxConfigService;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import events.WeChatLoginEvent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.calnelor.cloudgame.BaseActivity;
import com.calnelor.cloudgame.R;
import com.calnelor.cloudgame.SplashActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ServiceLoader;

import shared.app.core.setting.BindCallback;
import events.BindEvent;
import app.shared.core.network.AppComponent;
import com.helper.web.util.WebViewUtil;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {


    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("微信登录回调页面1");
        // iterator().next() throws NoSuchElementException when no WxConfigService provider is
        // registered, and this line sits outside the try block below.
        api = WXAPIFactory.createWXAPI(this, ServiceLoader.load(WxConfigService.class).iterator().next().getWxAppId());
        // Errors while handling the launch intent are only printed; the activity is not finished
        // here.
        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        System.out.println("微信登录回调页面2");
        // setIntent makes later getIntent calls return this newest intent rather than the launch
        // one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        System.out.println("微信登录回调页面3:");
        // Only the show-message command is acted on; any other request type leaves the activity
        // open.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                if (req instanceof ShowMessageFromWX.Req) {
                    Intent intent = new Intent(this,SplashActivity.class);
                    startActivity(intent);
                    finish();
                }

                break;

        }
    }

    @Override
    public void onResp(BaseResp resp) {
        System.out.println("微信登录回调页面4");
        // Failed or cancelled responses skip all handling but still reach finish() below.
        if (resp.errCode ==BaseResp.ErrCode.ERR_OK) {

            switch (resp.getType()) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    // The cast relies on COMMAND_SENDAUTH responses being SendAuth.Resp objects.
                    SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
                    if (sendAuthResp.errCode ==BaseResp.ErrCode.ERR_OK) {
                        // The auth code is passed on inside a WeChatLoginEvent posted on the EventBus.
                        String code = sendAuthResp.code;

                        WeChatLoginEvent event = new WeChatLoginEvent();
                        event.setCode(code);
                        EventBus.getDefault().post(event);
                        // Signed in already: the code binds WeChat to this account; otherwise the
                        // login page logs in with it.
                        if (WebViewUtil.isLogin(this)) {
                            AppComponent.Holder.INSTANCE.getApi().bindWeChat(code)
                                    .enqueue(new BindCallback(BindEvent.Type.WECHAT));
                        }

                    }
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    // Reached only when errCode was ERR_OK, so the toast appears just for
                    // successful sends.
                    Toast.makeText(this, getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                    break;
            }

        }
        finish();


    }
}
