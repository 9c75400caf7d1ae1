/*
 * Consent dialog whose text holds two tappable links that open OnlineServiceActivity on the user
 * agreement page and the privacy policy page. Agree and decline each report to the callback and
 * then dismiss. BaseDialog turns off back and outside-touch cancelling, so these buttons are the
 * dialog's own way out.
 */
package com.calnelor.cloudgame.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.calnelor.cloudgame.R;
import com.calnelor.cloudgame.main.info.OnlineServiceActivity;

import app.util.ResourceUtils;
import e4.ApiClient;

/**
 * 功能：协议弹窗
 */
public class PrivacyDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Each URL is passed as "params_url" to OnlineServiceActivity when its link span is tapped.
     */
    public final String userAgreementUrl=ApiClient.baseUrl() + "app/index.html#/userpolicy";
    public final String privacyPolicyUrl=ApiClient.baseUrl() + "app/index.html#/policy";

    public PrivacyDialog(Context context, DialogCallback callback) {
        super(context, callback);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The callback runs before dismiss in both branches, so it is called while the dialog is
        // still showing.
        if (id == R.id.layout_ok) {
            if (callback != null) {
                callback.onConfirm();
            }
            dismiss();
        } else if (id == R.id.layout_no) {
            if (callback != null) {
                callback.onCancel();
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_agree);
        setupAgreementText();
        findViewById(R.id.layout_no).setOnClickListener(this);
        findViewById(R.id.layout_ok).setOnClickListener(this);
    }

    public final void setupAgreementText() {
        SpannableString spannableString = new SpannableString(ResourceUtils.getString(R.string.privacy_content));
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // 用户协议的点击事件
                Intent intent = new Intent(context, OnlineServiceActivity.class);
                intent.putExtra("params_url", userAgreementUrl);
                context.startActivity(intent);
            }
        };
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // 私隐政策的点击事件
                Intent intent = new Intent(context, OnlineServiceActivity.class);
                intent.putExtra("params_url", privacyPolicyUrl);
                context.startActivity(intent);
            }
        };

        // Both link positions are offsets from the app name's length, each covering 6 characters.
        // For a 4-character name the links cover 49–55 and 56–62. Changing privacy_content or
        // app_name moves the text under them, and an end past the text length makes setSpan throw.
        int beginLen1=ResourceUtils.getString(R.string.app_name).length()+45;
        spannableString.setSpan(span1,beginLen1,beginLen1+6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int beginLen2=ResourceUtils.getString(R.string.app_name).length()+52;
        spannableString.setSpan(span2,beginLen2,beginLen2+6,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView textView = (TextView) findView(TextView.class, R.id.tv_content);
        textView.setMovementMethod(LinkMovementMethod.getInstance());//不设置 没有点击事件
        textView.setText(spannableString);

    }
}
