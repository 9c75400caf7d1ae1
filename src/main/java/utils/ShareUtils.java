/*
 * Both methods build a link message from the same three params and hand it to the chosen SDK,
 * which opens its own app; neither returns a result. The WeChat path checks that the app is
 * installed and shows a toast instead when it is missing. The QQ path has no such check and shows
 * a toast only when the SDK reports completion.
 */
package utils;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import cn.raldavik.cpc.R;

/**
 * Shares a web page (params "title", "description", "url"; "scene" picks the target): WeChat friend
 * "1" / Moments "2" through the WeChat SDK, QQ "qq" / Qzone "qzone" through the QQ SDK.
 */
public class ShareUtils {

    public static void shareWechat(HashMap<String, String> params, Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.no_wechat, Toast.LENGTH_SHORT).show();
            return;
        }
        // The API was created with a null app id, so the id from resources is registered here
        // before any request is sent.
        api.registerApp(activity.getString(R.string.wx_app_id));
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = params.get("url");
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = params.get("title");
        message.description = params.get("description");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction only has to differ between requests; the millisecond timestamp makes it
        // differ between calls made in different milliseconds.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // Only "2" picks Moments; any other value, or none, sends to a friend chat.
        req.scene = "2".equals(params.get("scene")) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public static void shareQq(HashMap<String, String> params, Activity activity) {
        // The QQ SDK's share keys (QQShare / QzoneShare constants): req_type 1 is a link with text.
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", params.get("title"));
        bundle.putString("summary", params.get("description"));
        bundle.putString("targetUrl", params.get("url"));
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                Toast.makeText(activity, R.string.share_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(UiError error) {
            }

            @Override
            public void onCancel() {
            }
        };
        // The QQ app id comes from resources, and each call creates a new Tencent instance.
        Tencent tencent = Tencent.createInstance(activity.getString(R.string.qq_app_id), activity);
        // Only "qzone" picks Qzone; "qq", any other value or none shares to QQ.
        if ("qzone".equals(params.get("scene"))) {
            tencent.shareToQzone(activity, bundle, listener);
        } else {
            tencent.shareToQQ(activity, bundle, listener);
        }
    }
}
