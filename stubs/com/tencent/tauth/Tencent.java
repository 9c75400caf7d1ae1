// Stand-in for the QQ Connect SDK (QQ sign-in and share, not served). login() only waits: there is no QQ app
// here, so a login never completes on its own. A test plays the user in QQ with completeLogin
// (the user allowed: the listener gets {"openid", "access_token"} as a JSONObject) or cancelLogin,
// delivered on the main looper like the SDK's own callbacks.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static IUiListener pendingLogin;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Starts a login; the listener hears the outcome once completeLogin or cancelLogin is called. */
    public int login(Activity activity, String scope, IUiListener listener) {
        pendingLogin = listener;
        return 0;
    }

    /** Test hook: the last share handed over ("qq" or "qzone" and its Bundle); no QQ app here, so nothing answers it. */
    public static String lastShareTarget;
    public static android.os.Bundle lastShare;

    public void shareToQQ(Activity activity, android.os.Bundle params, IUiListener listener) {
        lastShareTarget = "qq";
        lastShare = params;
    }

    public void shareToQzone(Activity activity, android.os.Bundle params, IUiListener listener) {
        lastShareTarget = "qzone";
        lastShare = params;
    }

    /**
     * Hands a QQ screen's result to the listener. This stand-in opens no QQ screen, so no result of
     * its own comes back here and nothing is delivered.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** Test hook: the user allowed the pending login; its listener gets openid and access_token. */
    public static void completeLogin(String openid, String accessToken) {
        IUiListener listener = takePending();
        JSONObject response = new JSONObject();
        try {
            response.put("openid", openid);
            response.put("access_token", accessToken);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(response));
    }

    /** Test hook: the user backed out of the pending login. */
    public static void cancelLogin() {
        IUiListener listener = takePending();
        new Handler(Looper.getMainLooper()).post(listener::onCancel);
    }

    private static IUiListener takePending() {
        IUiListener listener = pendingLogin;
        if (listener == null) {
            throw new IllegalStateException("no QQ login is waiting");
        }
        pendingLogin = null;
        return listener;
    }
}
