/*
 * Shows the message notification page: it sets a white status bar and the layout, titles the page,
 * and closes itself when the back button is tapped.
 */
package com.calnelor.cloudgame.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.raldavik.cpc.R;

import com.calnelor.cloudgame.mvp.BaseMvpActivity;

import shared.app.core.mvp.BasePresenter;
import shared.app.core.setting.MessageNotifyPresenter;
import app.shared.core.util.StatusBarUtil;

/**
 * 消息通知页面
 */
public class MessageNotifyActivity extends BaseMvpActivity implements View.OnClickListener{

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        // The MVP base class takes this presenter as the screen's presenter.
        return new MessageNotifyPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is set up in the same way as on the other settings screens, before the
        // layout is inflated.
        StatusBarUtil.setStatusBar(this, true, R.color.c_ffffff);
        setContentView(R.layout.activity_message_notify);

        ((TextView) findViewById(R.id.id_page_text)).setText(R.string.message_notify);
        findViewById(R.id.id_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is given this listener, so any other id does nothing.
        switch (v.getId()){
            //返回按钮
            case R.id.id_back:
                finish();
                break;
        }
    }
}
