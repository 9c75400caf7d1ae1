/*
 * Answers a JavaScript bridge call from the activity's page with a JSON string holding the stored
 * token and user id, which are read from preferences at call time. The incoming data argument is
 * not read.
 */
package com.calnelor.cloudgame.exchange;

import com.calnelor.cloudgame.exchangetime.ExchangeTimeActivity;
import com.calnelor.cloudgame.login.LoginActivity;
import com.helper.web.util.WebViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

import jsbridge.BridgeCallback;
import jsbridge.BridgeHandler;
import util.PreferenceUtil;

/**
 * "webCallNativeMethod": answers the page with the session {token, userId}; a logged-out user is
 * sent to login (the page reloads after it).
 */
public class WebCallHandler implements BridgeHandler {
    private final ExchangeTimeActivity activity;

    public WebCallHandler(ExchangeTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String data, BridgeCallback callback) {
        // When the user is not logged in, the callback is never invoked, so the page gets no
        // answer to this call.
        if (!WebViewUtil.isLogin(activity)) {
            LoginActivity.startLogin(activity);
            return;
        }
        try {
            // Missing preference entries are sent as empty strings rather than left out.
            callback.onResult(new JSONObject()
                    .put("token", PreferenceUtil.getString(activity, "user_token", ""))
                    .put("userId", PreferenceUtil.getString(activity, "user_id", "")).toString());
        } catch (JSONException e) {
            // Turns the checked JSONException into an unchecked one; put with a non-null name and
            // a string value does not raise it.
            throw new IllegalStateException(e);
        }
    }
}
