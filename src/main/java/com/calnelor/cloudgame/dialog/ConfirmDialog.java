/*
 * Builds and shows a fresh AlertDialog from the bean on every show call, inflating a new view each
 * time. The bean and listener are fixed at construction, so one instance can be shown repeatedly.
 */
package com.calnelor.cloudgame.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calnelor.cloudgame.bean.HintDialogBean;
import com.calnelor.cloudgame.gameplay.R;

import util.DialogUtils;

/**
 * Confirm dialog with a title, a content (plus the optional tip line) and cancel / confirm.
 * Confirm closes it and then calls the listener; cancel only closes it.
 */
public class ConfirmDialog {
    private final HintDialogBean bean;
    private final View.OnClickListener listener;

    public ConfirmDialog(HintDialogBean bean, View.OnClickListener listener) {
        this.bean = bean;
        this.listener = listener;
    }

    public void show(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_hint, null);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        ((TextView) view.findViewById(R.id.tv_title)).setText(bean.getTitle());
        // A non-empty tip goes on its own line under the content: content "A" with tip "B"
        // displays as A, a line break, then B. A null or empty tip shows the content alone.
        String tip = bean.getTip();
        ((TextView) view.findViewById(R.id.tv_content)).setText(TextUtils.isEmpty(tip) ? bean.getContent() : bean.getContent() + "\n" + tip);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        TextView sure = view.findViewById(R.id.tv_sure);
        // Null or empty button labels fall back to the fixed cancel and confirm words.
        cancel.setText(TextUtils.isEmpty(bean.getCancel()) ? "取消" : bean.getCancel());
        sure.setText(TextUtils.isEmpty(bean.getConfirm()) ? "确定" : bean.getConfirm());
        cancel.setOnClickListener(v -> dialog.dismiss());
        sure.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs. The listener must not be null, or
            // the confirm tap throws once the dialog has closed.
            dialog.dismiss();
            listener.onClick(v);
        });
        DialogUtils.show(dialog);
        // Clearing the window background after show leaves only the inflated layout's own drawing
        // visible around the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
