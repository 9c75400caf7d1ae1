/*
 * Shows a remote page in a bridge-enabled web view, at an address built from the API base URL,
 * with a title bar whose back button walks web history first. After loading the page, `onCreate`
 * registers a native handler under "webCallNativeMethod" and a key listener, and both receive this
 * activity. The activity is subscribed to the default EventBus from `onCreate` to `onDestroy`.
 * During that time a logged-in `LoginSuccessEvent` re-runs the web view setup and reloads the
 * page.
 */
package com.calnelor.cloudgame.exchangetime;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.raldavik.cpc.R;

import com.calnelor.cloudgame.main.info.jsBridge.InfoBridgeWebView;
import com.calnelor.cloudgame.mvp.BaseMvpActivity;

import com.common.string.util.UrlUtils;
import e4.ApiClient;
import com.helper.web.util.WebViewUtil;
import shared.app.core.mvp.BasePresenter;
import app.shared.core.util.StatusBarUtil;
import events.LoginSuccessEvent;
import com.calnelor.cloudgame.exchange.BackKeyListener;
import com.calnelor.cloudgame.exchange.ExchangeTimePresenter;
import com.calnelor.cloudgame.exchange.ExchangeTimeView;
import com.calnelor.cloudgame.exchange.WebCallHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExchangeTimeActivity extends BaseMvpActivity implements ExchangeTimeView, View.OnClickListener {

    /**
     * Built once per instance from the API base URL and the hash route page name.
     */
    public final String exchangeUrl = UrlUtils.build(ApiClient.baseUrl() + "app/index.html#/", "exchange");

    public InfoBridgeWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setStatusBar(this, true, R.color.c_ffffff);

        // Registration is paired with the unregister in `onDestroy`, so login events reach only a
        // live activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_exchange_time);

        findViewById(R.id.id_back).setOnClickListener(this);
        TextView titleView = findViewById(R.id.id_page_text);
        titleView.setText(R.string.exchange_time_code);

        webView = findViewById(R.id.web_view);
        // Setup runs before `loadUrl`, so the first page load already uses the configured web
        // view.
        WebViewUtil.setup(webView);
        webView.loadUrl(exchangeUrl);

        // register the JS bridge handler directly in the web view's handler map
        webView.handlers.put("webCallNativeMethod", new WebCallHandler(this));

        webView.setOnKeyListener(new BackKeyListener(this));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.id_back) {
            // Back moves through the page history first and closes the activity only when there is
            // no earlier page.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        // Events with `loggedIn` false are ignored, and setup is applied again before the reload,
        // as in `onCreate`.
        if (event.loggedIn) {
            WebViewUtil.setup(webView);
            webView.reload();
        }
    }

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        // Supplies the presenter that the MVP base activity asks for.
        return new ExchangeTimePresenter();
    }
}
