/*
 * Activity that receives WeChat Pay callbacks. It passes each intent to an IWXAPI built from the
 * app id that ServiceLoader provides, and turns a pay response into a WeChatPayResultEvent posted
 * on the EventBus. Only ERR_OK gives a true result; every other error code posts false. Responses
 * of other types are ignored and leave the activity open.
 */
package cn.raldavik.cpc.wxapi;

import config.WxConfigService;

import android.content.Intent;
import android.os.Bundle;

import events.WeChatPayResultEvent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.calnelor.cloudgame.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ServiceLoader;

/**
 * Description: 微信回调
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {


    public IWXAPI api;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ServiceLoader.load(WxConfigService.class).iterator().next().getWxAppId());
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests are ignored, and nothing finishes the activity for them.
     */
    @Override
    public void onReq(BaseReq req) {
    }


    @Override
    public void onResp(BaseResp resp) {

        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Starts as false so that error codes the switch does not list still post a failure.
            WeChatPayResultEvent payResultEvent = new WeChatPayResultEvent(false);
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                case BaseResp.ErrCode.ERR_COMM:
                    payResultEvent = new WeChatPayResultEvent(false);
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    payResultEvent = new WeChatPayResultEvent(true);
                    break;
            }

            EventBus.getDefault().post(payResultEvent);
            // Finishes only after the event is posted, so subscribers get the result even as this
            // screen closes.
            finish();
        }
    }
}
