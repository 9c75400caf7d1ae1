/*
 * Binds a phone number to a third-party sign-in. The page is opened through start with an auth
 * code and a binding type. The user requests an SMS check code and, once six characters are typed,
 * the page sends authCode, phone and code to the bind endpoint matching the type. Results return
 * through the BindingView methods onBindingSuccess and showError. A 60-second countdown on the
 * get-code button, run by handler and countdownTask, blocks repeat requests.
 */
package com.calnelor.cloudgame.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.raldavik.cpc.R;

import com.calnelor.cloudgame.http.bean.LoginBean;
import com.calnelor.cloudgame.http.model.BindingModel;
import com.calnelor.cloudgame.http.model.LoginModel;
import com.calnelor.cloudgame.mvp.BaseMvpActivity;

import org.greenrobot.eventbus.EventBus;

import app.shared.core.GlobalUtils;
import events.LoginSuccessEvent;
import app.shared.core.login.BindingCallback;
import app.shared.core.login.BindingCheckCodeCallback;
import app.shared.core.login.BindingPresenter;
import app.shared.core.login.BindingView;
import shared.app.core.mvp.BasePresenter;
import app.shared.core.network.AppComponent;
import app.shared.core.network.BindingError;
import app.shared.core.util.PostLoginTask;
import app.shared.core.util.StatusBarUtil;
import retrofit2.Call;

/**
 * 绑定手机号页面
 */
public class BindingActivity extends BaseMvpActivity implements BindingView, View.OnClickListener {
    /**
     * Auth code from the third-party sign-in. It is read from the authCode extra in onCreate and
     * sent unchanged with the bind request.
     */
    public String authCode = "";
    /**
     * Set from the bindingType extra, or -1 when that extra is absent; only BindingModel.WECHAT
     * and BindingModel.QQ select a bind request.
     */
    public int bindingType;
    /**
     * Set once a code request passes validation; until then the bind button stays disabled
     * whatever is typed into the code field.
     */
    public boolean codeSent = false;
    public EditText phoneInput;
    public EditText codeInput;
    public TextView getCodeButton;
    public TextView bindButton;
    public Handler handler = new Handler();
    /**
     * Seconds left before another code can be requested; reset to 60 when the countdown ends.
     */
    public int countdown = 60;
    /**
     * Runs once a second on the main thread, and each run decrements countdown and shows it.
     * Starting from 60, the button reads 59 after one second. After 60 runs it is re-enabled with
     * its original text and color, and countdown goes back to 60 for the next request.
     */
    public Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdown--;
            getCodeButton.setText(String.format(BindingActivity.this.getString(R.string.resend_check_number), countdown));
            if (countdown == 0) {
                getCodeButton.setEnabled(true);
                getCodeButton.setText(R.string.get_check_num);
                getCodeButton.setTextColor(getResources().getColor(R.color.c_2BABE7));
                countdown = 60;
                // The loop ends because this branch does not post the task again.
                handler.removeCallbacks(this);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Called from LoginActivity.onNeedBinding; code and bindingType travel as the authCode and
     * bindingType extras that onCreate reads.
     */
    public static void start(Context context, String code, int bindingType) {
        Intent intent = new Intent(context, BindingActivity.class);
        intent.putExtra("authCode", code);
        intent.putExtra("bindingType", bindingType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding);
        TextView textView = findViewById(R.id.id_page_text);
        textView.setText(R.string.binding_phone);
        View backButton = findViewById(R.id.id_back);
        backButton.setOnClickListener(this);
        authCode = getIntent().getStringExtra("authCode");
        bindingType = getIntent().getIntExtra("bindingType", -1);
        phoneInput = findViewById(R.id.id_input_account);
        codeInput = findViewById(R.id.id_input_checknum);
        getCodeButton = findViewById(R.id.id_get_check_num);
        bindButton = findViewById(R.id.id_binding);
        getCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The bind button is enabled only after a code was requested and while the field
                // holds exactly six characters; any edit that breaks either rule disables it
                // again.
                if (codeSent && !TextUtils.isEmpty(s.toString()) && s.toString().length() == 6) {
                    bindButton.setBackground(getResources().getDrawable(R.drawable.login_button_background));
                    bindButton.setEnabled(true);
                } else {
                    bindButton.setBackground(getResources().getDrawable(R.drawable.no_login_button_background));
                    bindButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so countdownTask does not touch the views of a destroyed page.
        handler.removeCallbacks(countdownTask);
    }

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        return new BindingPresenter();
    }

    @Override
    public void onBindingSuccess(LoginModel loginModel) {
        hideLoading();
        // A response without data counts as a failed bind: only a toast is shown, but the page
        // still closes below.
        LoginBean loginBean = loginModel.mData;
        if (loginBean == null) {
            Toast.makeText(this, R.string.binding_fail, Toast.LENGTH_SHORT).show();
        } else {
            GlobalUtils.INSTANCE.saveUserInfoAfterLoginOrBinding(this, loginBean);
            EventBus.getDefault().post(new LoginSuccessEvent(true));
            PostLoginTask.execute();
        }
        // Closes this page in both cases and starts LoginActivity with isClose true;
        // LoginActivity.onNewIntent finishes itself when such an intent reaches an existing
        // instance.
        finish();
        LoginActivity.start(BindingActivity.this, true);
    }

    @Override
    public void showError(BindingError error) {
        hideLoading();
        if (TextUtils.isEmpty(error.message)) {
            Toast.makeText(this, R.string.binding_fail, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, error.message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                finish();
                break;
            case R.id.id_get_check_num:
                // An empty or invalid number only shows a toast and returns, leaving codeSent and
                // the countdown unchanged.
                String account = phoneInput.getEditableText().toString();
                if (TextUtils.isEmpty(account)) {
                    Toast.makeText(BindingActivity.this, R.string.phone_number_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StatusBarUtil.isPhoneNumberInvalid(account)) {
                    Toast.makeText(BindingActivity.this, R.string.phone_number_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(BindingActivity.this, R.string.send_check_number, Toast.LENGTH_SHORT).show();
                // codeSent and the countdown are set before the request is enqueued, without
                // waiting for its response. The button shows 60 at once, and the first tick
                // follows one second later.
                codeSent = true;
                getCodeButton.setEnabled(false);
                getCodeButton.setText(String.format(BindingActivity.this.getString(R.string.resend_check_number), countdown));
                getCodeButton.setTextColor(getResources().getColor(R.color.c_989898));
                handler.postDelayed(countdownTask, 1000);
                BindingPresenter codePresenter = (BindingPresenter) presenter;
                AppComponent.Holder.INSTANCE.getApi().sendCheckCode(account)
                        .enqueue(new BindingCheckCodeCallback(codePresenter));
                break;
            case R.id.id_binding:
                // Every field is checked again on click because the text watcher only watches the
                // code field, so the phone number may have changed since the button was enabled.
                String phoneNumber = phoneInput.getEditableText().toString();
                String checkNumber = codeInput.getEditableText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(BindingActivity.this, R.string.phone_number_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StatusBarUtil.isPhoneNumberInvalid(phoneNumber)) {
                    Toast.makeText(BindingActivity.this, R.string.phone_number_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(checkNumber) || checkNumber.length() != 6) {
                    Toast.makeText(BindingActivity.this, R.string.check_number_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                showLoading(getString(R.string.loading_binding));
                //绑定手机号
                BindingPresenter bindingPresenter = (BindingPresenter) presenter;
                // bindingType picks the endpoint. For any other value, such as -1 from a missing
                // extra, call stays null and no request is sent.
                Call<LoginModel> call = null;
                if (bindingType == BindingModel.WECHAT) {
                    call = AppComponent.Holder.INSTANCE.getApi().bindPhoneTypeOne(authCode, phoneNumber, checkNumber);
                } else if (bindingType == BindingModel.QQ) {
                    call = AppComponent.Holder.INSTANCE.getApi().bindPhoneTypeTwo(authCode, phoneNumber, checkNumber);
                }
                if (call != null) {
                    call.enqueue(new BindingCallback(bindingPresenter));
                }
                break;
            default:
                break;
        }
    }
}
