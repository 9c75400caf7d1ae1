/*
 * Lets the user enter a real name and an 18-character ID number and submit them for identity
 * verification. When launched with isCertified true, it shows the stored details read-only
 * instead. start puts that flag in the intent, and onCreate reads it back to choose between
 * fetching the saved info and showing the editable form. One TextWatcher on both inputs enables
 * submit only while the input passes the local checks. The submit click sends the request through
 * the API with a callback built around the presenter, and a status of 1 in onCertResult records
 * success, posts CertSuccessEvent and closes the screen.
 */
package com.calnelor.cloudgame.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.raldavik.cpc.R;

import com.calnelor.cloudgame.http.model.RealCertModel;
import com.calnelor.cloudgame.http.model.RealInfoModel;
import com.calnelor.cloudgame.mvp.BaseMvpActivity;

import com.helper.web.util.WebViewUtil;
import app.shared.core.network.BindingError;
import app.shared.core.network.AppComponent;
import common.cloud.app.cert.LoadRealInfoCallback;
import common.cloud.app.cert.RealCertPresenter;
import common.cloud.app.cert.RealCertView;
import common.cloud.app.cert.SubmitCertCallback;
import shared.app.core.mvp.BasePresenter;
import app.shared.core.util.StatusBarUtil;
import events.CertSuccessEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 实名认证
 */
public class RealCertActivity extends BaseMvpActivity implements RealCertView, View.OnClickListener {

    public EditText nameInput;

    public EditText certInput;

    public TextView remindInfo;

    /**
     * Copied from the intent extra in onCreate; false when the extra is absent.
     */
    public boolean isCertified = false;

    public TextView submitButton;

    public TextView backButton;

    public View nameLine;

    public View cardLine;

    /**
     * The key "isCertified" must match the one onCreate reads with getBooleanExtra.
     */
    public static void start(Context context, boolean isCertified) {
        Intent intent = new Intent(context, RealCertActivity.class);
        intent.putExtra("isCertified", isCertified);
        context.startActivity(intent);
    }

    @Override
    @NonNull
    public BasePresenter createPresenter() {
        // onClick and onCreate cast this.presenter to RealCertPresenter, so this must keep
        // returning that type.
        return new RealCertPresenter();
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Runs after either field changes, so the button state always reflects both fields
        // together. For example, a two-character Chinese name with a 17-character ID keeps the
        // button disabled until an 18th character is typed. The ID check counts characters only,
        // not which characters they are.
        @Override
        public void afterTextChanged(Editable s) {
            String name = nameInput.getText().toString().trim();
            String id = certInput.getText().toString().trim();
            if (!TextUtils.isEmpty(name) && isChinese(name) && !TextUtils.isEmpty(id) && id.length() == 18) {
                submitButton.setBackground(getResources().getDrawable(R.drawable.login_button_background));
                submitButton.setEnabled(true);
            } else {
                submitButton.setBackground(getResources().getDrawable(R.drawable.no_login_button_background));
                submitButton.setEnabled(false);
            }
        }
    };

    /**
     * Returns true only when every character lies in U+4E00 to U+9FA5, testing one character at a
     * time and stopping at the first miss. "张三" passes, while "张3" fails at index 1. An empty
     * string returns true, which is why the watcher tests emptiness separately.
     */
    private boolean isChinese(String str) {
        String regex = "[\u4e00-\u9fa5]";
        Pattern pattern = Pattern.compile(regex);
        boolean result = true;
        String temp;
        for (int i = 0; i < str.length(); i++) {
            temp = str.substring(i, i + 1);        //每次判断一个字符是否为汉字

            Matcher m = pattern.matcher(temp);
            if (!m.matches()) {
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_back:
                finish();
                break;
            case R.id.id_submit:
                // Reads the same trimmed values the watcher validated, so surrounding spaces are
                // not sent.
                String name = nameInput.getText().toString().trim();
                String id = certInput.getText().toString().trim();

                RealCertPresenter presenter = (RealCertPresenter) this.presenter;
                // The call is enqueued, so onClick returns at once and the button stays enabled
                // while the request is pending.
                AppComponent.Holder.INSTANCE.getApi().submitRealCert(name, id).enqueue(new SubmitCertCallback(presenter));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_cert);
        StatusBarUtil.setStatusBarColor(this, true, R.color.c_ffffff);

        TextView pageText = findViewById(R.id.id_page_text);
        pageText.setText(R.string.real_name_auth);
        findViewById(R.id.id_back).setOnClickListener(this);

        remindInfo = findViewById(R.id.id_remind_info);
        nameInput = findViewById(R.id.id_input_name);
        certInput = findViewById(R.id.id_input_cert);
        submitButton = findViewById(R.id.id_submit);
        submitButton.setOnClickListener(this);
        backButton = findViewById(R.id.id_back);
        backButton.setOnClickListener(this);

        nameLine = findViewById(R.id.id_name_line);
        cardLine = findViewById(R.id.id_card_line);

        nameInput.addTextChangedListener(textWatcher);
        certInput.addTextChangedListener(textWatcher);

        Intent intent = getIntent();
        isCertified = intent.getBooleanExtra("isCertified", false);
        // Certified mode fetches the stored name and ID and locks the form by disabling the inputs
        // and hiding the hint, underlines and submit button. Otherwise all of these are shown and
        // enabled, and the button's enabled state is left to the layout until the watcher first
        // runs.
        if (isCertified) {
            RealCertPresenter presenter = (RealCertPresenter) this.presenter;
            AppComponent.Holder.INSTANCE.getApi().getRealInfo().enqueue(new LoadRealInfoCallback(presenter));

            remindInfo.setVisibility(View.GONE);
            nameInput.setEnabled(false);
            certInput.setEnabled(false);
            nameLine.setVisibility(View.GONE);
            cardLine.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
        } else {
            remindInfo.setVisibility(View.VISIBLE);
            nameInput.setEnabled(true);
            certInput.setEnabled(true);
            nameLine.setVisibility(View.VISIBLE);
            cardLine.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showRealInfo(RealInfoModel realInfo) {
        // Filling the fields fires the text watcher, but the submit button is already hidden in
        // this mode.
        nameInput.setText(realInfo.mData.realName);
        certInput.setText(realInfo.mData.realId);
    }

    @Override
    public void onCertResult(RealCertModel certModel) {
        // Only status 1 counts as success; any other value shows the failure toast and keeps the
        // screen open for another attempt.
        if (certModel.mData.status == 1) {
            WebViewUtil.putBoolean(this, "user_cert", true);
            EventBus.getDefault().post(new CertSuccessEvent());
            finish();
            Toast.makeText(RealCertActivity.this, R.string.cert_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(RealCertActivity.this, R.string.cert_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showError(BindingError e) {
        Toast.makeText(RealCertActivity.this, R.string.cert_fail, Toast.LENGTH_SHORT).show();
    }

    /**
     * Left empty, so this failure path shows nothing to the user.
     */
    @Override
    public void onLoadFailed(BindingError e) {

    }
}
