/*
 * start packs the title and URL into extras, and onCreate reads them back. It shows the title in
 * the bar, makes the back button call finish and loads the URL into a WebView prepared by
 * WebViewUtil.
 */
package com.calnelor.cloudgame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.helper.web.util.WebViewUtil;

import cn.raldavik.cpc.R;

/**
 * A web page (agreement, privacy policy, help) under a title bar.
 */
public class BaseWebViewActivity extends BaseActivity {

    public static void start(Context context, String title, String url) {
        context.startActivity(new Intent(context, BaseWebViewActivity.class).putExtra("title", title).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web_view);
        ((TextView) findViewById(R.id.id_page_text)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.id_back).setOnClickListener(v -> finish());
        // WebViewUtil.setup is applied before loadUrl, so the first page load already runs with
        // that configuration.
        WebView webView = findViewById(R.id.web_view);
        WebViewUtil.setup(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
