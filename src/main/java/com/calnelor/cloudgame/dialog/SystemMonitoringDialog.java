/*
 * Shows a read-only dialog of session details held in a SystemMonitoringBean and keeps its
 * connection time and stream statistics current while it is open. show fills the views and
 * registers with the default EventBus. The sticky main-thread subscribers then also receive the
 * last posted events at once, and dismissing the dialog unregisters them. Stream events write
 * current, peak and average values into the shared bean before the table is redrawn, so
 * updateStreamInfo reads only from the bean. contentView is assigned in show before registration,
 * so every handler can use it.
 */
package com.calnelor.cloudgame.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import events.StreamMonitoringEvent;
import events.ConnectTimeEvent;

import com.blankj.utilcode.util.StringUtils;
import com.calnelor.cloudgame.bean.StreamInfoBean;
import com.calnelor.cloudgame.bean.StreamMonitoringBean;
import com.calnelor.cloudgame.bean.SystemMonitoringBean;
import com.calnelor.cloudgame.gameplay.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.DecimalFormat;

import util.DialogUtils;

public class SystemMonitoringDialog {

    /**
     * Shared with the caller: streamInfo replaces its current, highest and average info in place.
     */
    public SystemMonitoringBean monitoringInfo;

    /**
     * Null until show runs; every handler and updateStreamInfo depend on it.
     */
    public View contentView;

    /**
     * Two fixed decimals, for example 12.3456 becomes "12.35".
     */
    public DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public SystemMonitoringDialog(SystemMonitoringBean monitoringInfo) {
        this.monitoringInfo = monitoringInfo;
    }

    public void show(Context context) {

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_system_monitoring, null);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(contentView).create();
        DialogUtils.show(dialog);
        //地区
        ((TextView)contentView.findViewById(R.id.tv_area)).setText(monitoringInfo.getArea());
        //串流时长
        ((TextView)contentView.findViewById(R.id.tv_connect_time)).setText("("+monitoringInfo.getConnectTime() + ")");
        //设备id
        ((TextView)contentView.findViewById(R.id.tv_device_id)).setText(monitoringInfo.getDeviceId());
        //设备ip
        ((TextView)contentView.findViewById(R.id.tv_device_ip)).setText(monitoringInfo.getDeviceIp());
        //用户id
        ((TextView)contentView.findViewById(R.id.tv_user_id)).setText(monitoringInfo.getUserId());
        //游戏名
        ((TextView)contentView.findViewById(R.id.tv_game_name)).setText(monitoringInfo.getGameName());
        // The account row is made visible only for a non-empty account. Otherwise
        // it keeps its layout visibility.
        if(!StringUtils.isEmpty(monitoringInfo.getGameAccount())){
            //游戏账号
            ((LinearLayout)contentView.findViewById(R.id.ll_account)).setVisibility(View.VISIBLE);
            ((TextView)contentView.findViewById(R.id.tv_account)).setText(monitoringInfo.getGameAccount());
        }
        //串流信息
        updateStreamInfo();

        //关闭按钮
        contentView.findViewById(R.id.iv_exit).setOnClickListener(v -> closeDialog(dialog, v));
        // Every way of closing the dialog reaches onDialogDismiss, which unregisters to match the
        // register call in show.
        dialog.setOnDismissListener(this::onDialogDismiss);

        //注册事件监听
        EventBus.getDefault().register(this);
    }

    /**
     * Because the subscription is sticky, registering in show replays the latest ConnectTimeEvent
     * immediately. With integer seconds, 3725 gives 3725/3600 = 1 hour and 3725%3600/60 = 2
     * minutes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void connectTime(ConnectTimeEvent event){
        ((TextView)contentView.findViewById(R.id.tv_connect_time)).setText(
                event.seconds / 3600 + "小时" + event.seconds % 3600 / 60 + "分钟  (" + monitoringInfo.getConnectTime()+")"
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void streamInfo(StreamMonitoringEvent event){
        StreamMonitoringBean bean = event.getBean();
        // Current and maximum values are always replaced, and lag gets an "ms" suffix.
        monitoringInfo.setCurInfo(
                new StreamInfoBean(bean.getCurLag() + "ms",
                        bean.getCurJitter() + "",
                        decimalFormat.format(bean.getCurTx()),
                        decimalFormat.format(bean.getCurRx())
                ));
        monitoringInfo.setHighestInfo(
                new StreamInfoBean(bean.getMaxLag() + "ms",
                        bean.getMaxJitter() + "",
                        decimalFormat.format(bean.getMaxTx()),
                        decimalFormat.format(bean.getMaxRx())
                ));
        // The guard avoids dividing by zero. With no samples, the previous average stays in the
        // bean. With integer totals, a lag total of 300 over a count of 4 gives "75ms".
        if(bean.getCount()>0){
            monitoringInfo.setAverageInfo(
                    new StreamInfoBean(bean.getAllLag() / bean.getCount() + "ms",
                            bean.getAllJitter() / bean.getCount()+ "",
                            decimalFormat.format(bean.getAllTx() / bean.getCount()),
                            decimalFormat.format(bean.getAllRx() / bean.getCount())
                    ));
        }
        // The table is redrawn from the bean, not from the event, so it reflects whatever the bean
        // now holds.
        updateStreamInfo();
    }

    public static void closeDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Unregistering pairs with the register call in show, so events stop once the dialog closes.
     */
    public final void onDialogDismiss(DialogInterface dialog) {
        EventBus.getDefault().unregister(this);
    }

    public final void updateStreamInfo(){
        //串流信息
        ViewGroup streamInfoHolder = contentView.findViewById(R.id.ll_stream_info);
        // Child 0 is skipped. Row 1 shows current values, row 2 average values, and any row from 3
        // on shows highest values. In each row, child 1 holds lag, child 2 jitter, and child 3 is
        // a group whose children 1 and 3 hold upstream and downstream, each with "KB/s" appended.
        for (int i = 1; i < streamInfoHolder.getChildCount(); ++i){
            StreamInfoBean streamInfo = (i==1) ? monitoringInfo.getCurInfo() :
                    (i==2) ? monitoringInfo.getAverageInfo() :
                            monitoringInfo.getHighestInfo();
            ((TextView)(((ViewGroup)streamInfoHolder.getChildAt(i)).getChildAt(1))).setText(streamInfo.getLag());
            ((TextView)(((ViewGroup)streamInfoHolder.getChildAt(i)).getChildAt(2))).setText(streamInfo.getNetworkJitter());
            ((TextView)(((ViewGroup)(((ViewGroup)streamInfoHolder.getChildAt(i)).getChildAt(3))).getChildAt(1))).setText(streamInfo.getStreamUp() + "KB/s");
            ((TextView)(((ViewGroup)(((ViewGroup)streamInfoHolder.getChildAt(i)).getChildAt(3))).getChildAt(3))).setText(streamInfo.getStreamDown() + "KB/s");
        }
    }

}
