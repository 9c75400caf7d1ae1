/*
 * Shows a titled page on the message-notify layout, with a back button that finishes it. While the
 * page exists it listens on the default EventBus for charger status: it registers in onCreate and
 * unregisters in onDestroy.
 */
package com.calnelor.cloudgame.charger;

import android.os.Bundle;
import android.widget.TextView;

import com.calnelor.cloudgame.BaseActivity;
import com.calnelor.cloudgame.socket.response.SocketChargerStatusModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cn.raldavik.cpc.R;

/**
 * The charger screen behind My's charger row; it closes when the server switches the charger off.
 */
public class ChargerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notify);
        ((TextView) findViewById(R.id.id_page_text)).setText(R.string.charger);
        findViewById(R.id.id_back).setOnClickListener(v -> finish());
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before the super call keeps a destroyed activity from receiving further
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketChargerStatusModel model) {
        // Runs on the main thread. Any enable value other than 1 closes the screen, while a model
        // with no data is ignored and the page stays open.
        if (model.mData != null && model.mData.enable != 1) {
            finish();
        }
    }
}
