/*
 * Shows the About page with a title, a fixed version label and a back button. It also has two
 * links that open the privacy policy and the user agreement in the shared web view screen.
 */
package com.calnelor.cloudgame.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.raldavik.cpc.R;

import com.calnelor.cloudgame.BaseActivity;
import com.calnelor.cloudgame.BaseWebViewActivity;

import app.shared.core.util.StatusBarUtil;
import e4.ApiClient;

/**
 * 关于APP
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener{

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true,
                R.color.c_ffffff);
        setContentView(R.layout.activity_about);

        ((TextView) findViewById(R.id.id_page_text)).setText(getString(R.string.about_app));
        findViewById(R.id.id_back).setOnClickListener(this);
        findViewById(R.id.id_app_privacy).setOnClickListener(this);
        findViewById(R.id.id_user_deal).setOnClickListener(this);

        TextView versionText = findViewById(R.id.id_current_version);
        versionText.setText("1.1.4");
    }

    @Override
    public void onClick(View v) {
        // Only the three views given this listener in onCreate reach here, and any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.id_back:
                finish();
                break;
            case R.id.id_app_privacy:
                // Both links load the same app/index.html under the API base URL and differ only
                // in the route after '#', "policy" here and "userpolicy" below.
                BaseWebViewActivity.start(this, getString(R.string.app_privacy_title),
                        ApiClient.baseUrl() + "app/index.html#/" + "policy");
                break;
            case R.id.id_user_deal:
                BaseWebViewActivity.start(this, getString(R.string.user_deal_title),
                        ApiClient.baseUrl() + "app/index.html#/" + "userpolicy");
                break;
        }
    }
}
