/*
 * Serves as the settings hub, with rows that open account binding, message notifications,
 * real-name certification and the About page. It also shows the cache size with an option to clear
 * it, plus a logout entry. Login state comes from WebViewUtil.isLoggedIn and certification state
 * from the "user_cert" preference. Both are cached in fields that decide where clicks go.
 * LoginSuccessEvent and CertSuccessEvent, received on the main thread, refresh these views when
 * the user comes back from logging in or certifying.
 */
package com.calnelor.cloudgame.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.raldavik.cpc.R;

import com.calnelor.cloudgame.login.LoginActivity;
import com.calnelor.cloudgame.login.RealCertActivity;
import com.calnelor.cloudgame.mvp.BaseMvpActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import shared.app.core.cache.CacheUtil;
import events.CertSuccessEvent;
import events.LoginSuccessEvent;
import shared.app.core.mvp.BasePresenter;
import shared.app.core.setting.ClearCacheListener;
import shared.app.core.setting.LogoutListener;
import shared.app.core.setting.SettingPresenter;
import util.DialogFactory;
import app.shared.core.util.StatusBarUtil;
import com.helper.web.util.WebViewUtil;

/**
 * 设置页面
 */
public class SettingActivity extends BaseMvpActivity implements View.OnClickListener {

    /**
     * Updated only by refreshLogoutView. While false, the account and certification rows send the
     * user to login instead.
     */
    public boolean loggedIn;
    public TextView cacheText;
    /**
     * Passed to RealCertActivity so it opens knowing the current certification state.
     */
    public boolean certified;
    public TextView certText;

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        return new SettingPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        StatusBarUtil.setStatusBar(this, true, R.color.c_ffffff);
        setContentView(R.layout.activity_setting);
        EventBus.getDefault().register(this);

        ((TextView) findViewById(R.id.id_page_text)).setText(R.string.setting);
        findViewById(R.id.id_back).setOnClickListener(this);
        findViewById(R.id.id_account_layout).setOnClickListener(this);
        findViewById(R.id.id_message_layout).setOnClickListener(this);
        findViewById(R.id.id_name_cert_layout).setOnClickListener(this);
        findViewById(R.id.id_about_layout).setOnClickListener(this);

        TextView versionText = findViewById(R.id.id_version);
        versionText.setText("1.1.4");
        certText = findViewById(R.id.id_name_cert);

        cacheText = findViewById(R.id.id_cache_text);
        // The size from CacheUtil is shown with an "M" suffix, so a value of 12 shows as "12M".
        cacheText.setText(CacheUtil.getCacheSize() + "M");
        findViewById(R.id.id_clear_layout).setOnClickListener(this);
        // This must run after certText is assigned above, because it can call refreshCertView,
        // which writes to that view.
        refreshLogoutView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public final void refreshLogoutView() {
        TextView logoutText = findViewById(R.id.id_logout);
        loggedIn = WebViewUtil.isLoggedIn(this);
        if (loggedIn) {
            logoutText.setVisibility(View.VISIBLE);
            logoutText.setOnClickListener(this);
            // Certification status is re-read only while logged in. When logged out, the label
            // keeps its layout text.
            refreshCertView();
        } else {
            logoutText.setVisibility(View.GONE);
        }
    }

    public final void refreshCertView() {
        SharedPreferences sharedPreferences = getSharedPreferences("cloud_game_pref", MODE_PRIVATE);
        // Defaults to false when the key has never been stored.
        certified = sharedPreferences.getBoolean("user_cert", false);
        if (certified) {
            certText.setText(R.string.already_cert);
            certText.setTextColor(getResources().getColor(R.color.c_2BABE7));
        } else {
            certText.setText(R.string.no_cert);
            certText.setTextColor(getResources().getColor(R.color.c_989898));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回按钮
            case R.id.id_back:
                finish();
                break;
            //账号授权
            case R.id.id_account_layout:
                // The account row opens binding only when logged in and falls back to login
                // otherwise.
                if (loggedIn) {
                    AuthAccountActivity.start(this);
                } else {
                    LoginActivity.startLogin(this);
                }
                break;
            //消息通知
            case R.id.id_message_layout:
                startActivity(new Intent(this, MessageNotifyActivity.class));
                break;
            //实名认证
            case R.id.id_name_cert_layout:
                // Certification follows the same login gate and passes along the cached certified
                // flag.
                if (loggedIn) {
                    RealCertActivity.start(this, certified);
                } else {
                    LoginActivity.startLogin(this);
                }
                break;
            //关于
            case R.id.id_about_layout:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.id_clear_layout:
                //清除缓存
                DialogFactory.createDialog(this, getString(R.string.clear_cache_text),
                        getString(R.string.confirm), getString(R.string.cancel),
                        null, new ClearCacheListener(this), null).show();
                break;
            case R.id.id_logout:
                //登出
                DialogFactory.createDialog(this, getString(R.string.confirm_logout),
                        getString(R.string.confirm), getString(R.string.cancel),
                        null, new LogoutListener(this), null).show();
                break;
        }
    }

    /**
     * Re-reads the login state, which shows the logout entry and refreshes the certification
     * label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent loginSuccessEvent) {
        refreshLogoutView();
    }

    /**
     * Updates only the certification label. Login state is left as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCertSuccess(CertSuccessEvent certSuccessEvent) {
        refreshCertView();
    }
}
