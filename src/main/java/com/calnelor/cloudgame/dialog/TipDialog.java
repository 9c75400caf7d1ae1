/*
 * Shows a tip popup that cannot be cancelled, built from a TipRes: a title, content rendered from
 * HTML, and a button whose label counts down the seconds left. show() builds the AlertDialog and
 * starts a CountDownTimer that relabels the button every second and dismisses the dialog when time
 * runs out; the button dismisses it early. Dismissing alone does not stop the timer, which
 * cancelCountDown does.
 */
package com.calnelor.cloudgame.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calnelor.cloudgame.bean.TipRes;
import com.calnelor.cloudgame.gameplay.R;

import util.DialogUtils;

public class TipDialog {
    public TipRes tip;
    public AlertDialog dialog;
    public CountDownTimer countDownTimer;
    public TextView sureButton;

    public TipDialog(TipRes tip) {
        this.tip = tip;
    }

    public void show(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_tips, null);
        dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)
                .create();
        DialogUtils.setupDialog(dialog);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.setAttributes(layoutParams);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(tip.getTitle());
        TextView tvContent = view.findViewById(R.id.tv_content);
        Spanned content = Html.fromHtml(tip.getContent());
        tvContent.setText(content);

        sureButton = view.findViewById(R.id.tv_sure);
        // The first label shows the full count, before the first tick arrives.
        sureButton.setText("知道了(" + tip.getCount_down() + ")");
        sureButton.setOnClickListener(this::onSureClick);

        // 倒计时结束后自动关闭弹窗
        countDownTimer = new CountDownTimer(tip.getCount_down() * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time, so 4999 ms shows 4.
                sureButton.setText("知道了(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                // The null and isShowing check keeps onFinish from dismissing a dialog the button
                // has already closed.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
        countDownTimer.start();
    }

    public final void onSureClick(View v) {
        dialog.dismiss();
    }

    /**
     * Nulls the timer after cancelling, so later calls do nothing.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
