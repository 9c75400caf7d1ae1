/*
 * The page reaches Java through this view's own callHandler method. Each call is moved from the
 * WebView's script thread to the main thread, where the handler is chosen and run. A handler
 * answers through its callback, which writes the result back into the page; a handler that never
 * calls back sends nothing.
 */
package com.calnelor.cloudgame.main.info.jsBridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import jsbridge.BridgeHandler;

/**
 * A web view whose page calls native handlers by name:
 * NativeBridge.callHandler(name, data, callbackId); the answer comes back as
 * window.onNativeResult(callbackId, result). Unknown names go to the default handler.
 */
public class InfoBridgeWebView extends WebView {
    /** handler name -> handler */
    public final Map<String, BridgeHandler> handlers = new HashMap<>();
    private BridgeHandler defaultHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public InfoBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered in the constructor, so the interface is in place before any page is loaded.
        addJavascriptInterface(this, "NativeBridge");
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void loadPage(String url) {
        loadUrl(url);
    }

    @JavascriptInterface
    public void callHandler(String name, String data, String callbackId) {
        // Methods called from page script run on a background thread of the WebView, so both the
        // handler and evaluateJavascript are posted to the main thread.
        mainHandler.post(() -> {
            // A name mapped to null still counts as present, so it skips the default and nothing
            // runs.
            BridgeHandler handler = handlers.containsKey(name) ? handlers.get(name) : defaultHandler;
            if (handler != null) {
                // JSONObject.quote turns each string into a quoted, escaped literal, so the
                // callback id and the result arrive in the page as plain string arguments.
                handler.handle(data, result -> evaluateJavascript("window.onNativeResult("
                        + JSONObject.quote(callbackId) + "," + JSONObject.quote(result) + ")", null));
            }
        });
    }
}
