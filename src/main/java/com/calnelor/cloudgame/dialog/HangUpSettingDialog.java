/*
 * Lets the user choose a hang-up duration, either one of eight hour presets or custom hours and
 * minutes, and submits it through HangUpApi. onCreate builds the views and then fetches the
 * current state, which may start a countdown label. Dismissing the dialog cancels that timer.
 * Confirm turns the choice into seconds and sends it with the stored user id. On success it
 * dismisses and calls onResult(true). A business error with code 70 opens a ConfirmDialog instead,
 * whose action posts a route event to "/buy".
 */
package com.calnelor.cloudgame.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.cloudgame.bean.BaseHttpRes;
import com.calnelor.cloudgame.bean.HangUpReq;
import com.calnelor.cloudgame.bean.HangUpStateRes;
import com.calnelor.cloudgame.bean.HintDialogBean;
import com.calnelor.cloudgame.bean.TimeBean;
import com.calnelor.cloudgame.gameplay.R;

import events.RouteEvent;
import api.ApiCallback;
import e4.ApiClient;
import logging.AdLogger;
import n4.HangUpApi;
import util.PreferenceUtil;
import s4.TimeFormatter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 挂机设置
 */
public class HangUpSettingDialog extends AlertDialog {
    public Context context;
    public OnHangUpListener listener;
    /**
     * Stays null unless the fetched state is not auto, which is why onDismissed checks for null.
     */
    public CountDownTimer countDownTimer;
    /**
     * Assigned in initViews, which onCreate runs before requestHangUpState, so the state callback
     * can use it.
     */
    public TextView countdownView;

    public HangUpSettingDialog(Context context, OnHangUpListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hang_up_setting);
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);// 允许弹出输入法
        initViews();
        requestHangUpState();
    }

    /** 获取挂机状态 */
    public final void requestHangUpState() {
        ApiClient.getInstance().getRetrofit().create(HangUpApi.class).getHangUpState().enqueue(new ApiCallback<HangUpStateRes>() {
            @Override
            public void onSuccess(HangUpStateRes data) {
                handleState(data);
            }

            public void handleState(HangUpStateRes res) {
                // The countdown is shown only when the state is not auto and the dialog is still
                // open. Remaining time is in seconds and is multiplied by 1000 for milliseconds, so
                // 90 becomes 90000 ms. The timer ticks once a second and hides the label when it
                // reaches zero.
                if (!res.isAuto() && isShowing()) {
                    countdownView.setVisibility(View.VISIBLE);
                    countdownView.setText("倒计时:" + TimeFormatter.formatTime(res.getRemaining_time() * 1000L));
                    countDownTimer = new CountDownTimer(res.getRemaining_time() * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            countdownView.setText("倒计时:" + TimeFormatter.formatTime(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            countdownView.setVisibility(View.GONE);
                        }
                    };
                    countDownTimer.start();
                }
            }
        });
    }

    public final void initViews() {
        findViewById(R.id.iv_close).setOnClickListener(v -> onCloseClicked(v));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        List<TimeBean> list = new ArrayList<>();
        for (int i = 1; i < 9; i++) {
            // Presets run from 1 to 8 hours, stored in seconds: 3600, 7200, and so on up to 28800.
            // In the 4-column grid they form two rows.
            list.add(new TimeBean(3600 * i, i + "小时"));
        }

        // 倒计时
        countdownView = findViewById(R.id.tv_countdown);
        TextView customize = findViewById(R.id.tv_customize);
        LinearLayout customizeTime = findViewById(R.id.ll_customize);
        EditText etHour = findViewById(R.id.et_hour);
        EditText etMinute = findViewById(R.id.et_minute);
        HangUpSettingAdapter adapter = new HangUpSettingAdapter(context, list);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> onConfirmClicked(adapter, list, etHour, etMinute, v));
        // 预置按钮点击后
        adapter.setOnItemClickListener(position -> {
            customize.setEnabled(true);
            customizeTime.setVisibility(View.GONE);
            etHour.setText("");
            etMinute.setText("");
        });
        // 自定义按钮点击
        customize.setOnClickListener(v -> selectCustomize(customize, customizeTime, adapter, v));

        this.setOnDismissListener(dialog -> onDismissed(dialog));
    }

    /** 关闭 */
    public final void onCloseClicked(View v) {
        dismiss();
    }

    public final void onConfirmClicked(HangUpSettingAdapter adapter, List<TimeBean> list, EditText etHour, EditText etMinute, View v) {
        int second = 0;
        int selectedPosition = adapter.getSelectedPosition();
        // A position of -1, set by selectCustomize, means the custom fields are used instead of a
        // preset.
        if (selectedPosition >= 0) {
            second = list.get(selectedPosition).getSecond();
        } else {
            String hours = etHour.getText().toString();
            String minutes = etMinute.getText().toString();
            // A blank field counts as zero. Hours "1" with blank minutes gives 3600, and "1" with
            // "30" gives 5400.
            hours = TextUtils.isEmpty(hours) ? "0" : hours;
            minutes = TextUtils.isEmpty(minutes) ? "0" : minutes;
            second = Integer.valueOf(hours) * 3600 + Integer.valueOf(minutes) * 60;
        }
        AdLogger.log("HangUpSettingDialog", second + " 时间");
        // A total of zero, for example both fields blank, shows a toast and sends nothing.
        if (second > 0) {
            requestHangUp(second);
        } else {
            Toast.makeText(context, "请输入有效时间", Toast.LENGTH_SHORT).show();
        }
    }

    public static void selectCustomize(TextView customize, LinearLayout customizeTime, HangUpSettingAdapter adapter, View v) {
        customize.setEnabled(false);
        customizeTime.setVisibility(View.VISIBLE);
        // Clearing the selection makes onConfirmClicked read the hour and minute fields.
        // notifyDataSetChanged redraws the grid without a highlight.
        adapter.setSelectedPosition(-1);
        adapter.notifyDataSetChanged();
    }

    public final void onDismissed(DialogInterface dialog) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public final void requestHangUp(int second) {
        // The user id is stored as a string under "t_id" and parsed to an int. "0" is used when
        // nothing is stored.
        String userId = PreferenceUtil.getString(context, "t_id", "0");
        HangUpReq params = new HangUpReq(Integer.valueOf(userId), 1, second);
        ApiClient.getInstance().getRetrofit().create(HangUpApi.class).hangUp(params).enqueue(new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                hangUpSucceeded(data);
            }

            public void hangUpSucceeded(String data) {
                // Dismissing runs onDismissed, which cancels any running countdown before the
                // listener is told.
                HangUpSettingDialog.this.dismiss();
                listener.onResult(true);
            }

            @Override
            public boolean onBusinessError(BaseHttpRes result) {
                // Only code 70 is handled here, and it returns true. Every other business error
                // returns false.
                if (result.getCode() == 70) {
                    ConfirmDialog dialog = new ConfirmDialog(new HintDialogBean("提示", result.getMsg(), "", "取消", "优惠充值"), v -> {
                        openBuy(v);
                    });
                    dialog.show(context);
                    return true;
                }
                return false;
            }

            public void openBuy(View v) {
                EventBus.getDefault().post(new RouteEvent("/buy"));
            }
        });
    }

    public interface OnHangUpListener {
        void onResult(boolean resumeTimeRun);
    }
}
