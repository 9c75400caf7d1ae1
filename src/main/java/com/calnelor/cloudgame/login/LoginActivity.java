/*
 * Signs the user in by phone and SMS check code, by WeChat or by QQ. Phone login works as in
 * BindingActivity: a valid number requests a code, a 60-second countdown locks the get-code
 * button, and six typed characters enable the login button. WeChat results arrive as a
 * WeChatLoginEvent over EventBus, and QQ results arrive through onActivityResult. Login results
 * come back through the LoginView methods and are applied after a two-second delay on handler. An
 * account that needs a phone number is sent to BindingActivity with its auth code and type.
 */
package com.calnelor.cloudgame.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.raldavik.cpc.R;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.calnelor.cloudgame.BaseWebViewActivity;
import com.calnelor.cloudgame.http.bean.LoginBean;
import com.calnelor.cloudgame.http.bean.RealUserBean;
import com.calnelor.cloudgame.http.model.BindingModel;
import com.calnelor.cloudgame.http.model.LoginModel;
import com.calnelor.cloudgame.mvp.BaseMvpActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.shared.core.GlobalUtils;
import app.shared.core.dialog.DialogIds;
import app.shared.core.dialog.DialogLayouts;
import events.LoginSuccessEvent;
import events.WeChatLoginEvent;
import app.shared.core.login.CertCancelListener;
import app.shared.core.login.CertConfirmListener;
import app.shared.core.login.LoginCheckCodeCallback;
import app.shared.core.login.LoginPresenter;
import app.shared.core.login.LoginView;
import app.shared.core.login.PhoneLoginCallback;
import app.shared.core.login.ThirdLoginCallback;
import app.shared.core.login.qq.QqAuthListener;
import app.shared.core.login.qq.QqAuthManager;
import shared.app.core.mvp.BasePresenter;
import app.shared.core.network.AppComponent;
import app.shared.core.network.BindingError;
import app.shared.core.util.DialogCancelClickListener;
import app.shared.core.util.DialogConfirmClickListener;
import app.shared.core.util.PostLoginTask;
import app.shared.core.util.StatusBarUtil;

/**
 * 登录页面
 */
public class LoginActivity extends BaseMvpActivity implements LoginView, View.OnClickListener {
    /**
     * Set once a code request passes validation; the login button stays disabled until then.
     */
    public boolean codeSent = false;
    public EditText phoneInput;
    public EditText codeInput;
    public TextView getCodeButton;
    public TextView loginButton;
    public Handler handler = new Handler();
    /**
     * Created on the first QQ click and then kept, so the listener handed to the QQ login is the
     * same one later passed to Tencent.onActivityResultData.
     */
    public QqAuthListener qqListener;
    public int countdown = 60;
    /**
     * The same once-a-second countdown as in BindingActivity: from 60 the button shows 59 after
     * one second, and after 60 runs it is re-enabled and countdown is reset to 60.
     */
    public Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdown--;
            getCodeButton.setText(String.format(LoginActivity.this.getString(R.string.resend_check_number), countdown));
            if (countdown == 0) {
                getCodeButton.setEnabled(true);
                getCodeButton.setText(R.string.get_check_num);
                getCodeButton.setTextColor(getResources().getColor(R.color.c_2BABE7));
                countdown = 60;
                handler.removeCallbacks(this);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phoneInput = findViewById(R.id.id_input_account);
        codeInput = findViewById(R.id.id_input_checknum);
        getCodeButton = findViewById(R.id.id_get_check_num);
        loginButton = findViewById(R.id.id_login);
        findViewById(R.id.id_user_deal).setOnClickListener(this);
        findViewById(R.id.id_app_privacy).setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        findViewById(R.id.id_we_chat).setOnClickListener(this);
        findViewById(R.id.id_qq).setOnClickListener(this);
        findViewById(R.id.id_cancel).setOnClickListener(this);
        // Registering here lets onWeChatLogin receive events; the registration is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables login only after a code request and while the code field holds exactly
                // six characters.
                if (codeSent && !TextUtils.isEmpty(s.toString()) && s.toString().length() == 6) {
                    loginButton.setBackground(getResources().getDrawable(R.drawable.login_button_background));
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setBackground(getResources().getDrawable(R.drawable.no_login_button_background));
                    loginButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops the pending countdown tick and delayed login results so they cannot touch the
        // page after it is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /** The WeChat auth code from WXEntryActivity logs in on the server. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeChatLogin(WeChatLoginEvent event) {
        // The code and BindingModel.WECHAT are handed to the callback along with the request.
        AppComponent.Holder.INSTANCE.getApi().loginByWeChat(event.getCode())
                .enqueue(new ThirdLoginCallback((LoginPresenter) presenter, event.getCode(), BindingModel.WECHAT));
    }

    @Override
    public void onNeedBinding(String authCode, int bindingType) {
        // Receives the third-party auth code and type when the account needs a phone number.
        // BindingActivity sends both back with its bind request and, on success, starts this
        // activity again with isClose true.
        BindingActivity.start(this, authCode, bindingType);
    }

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void onLoginSuccess(LoginModel loginModel) {
        // The result is applied only after a two-second delay, and the loading indicator stays up
        // until then.
        handler.postDelayed(() -> {
            hideLoading();
            LoginBean loginBean = loginModel.mData;
            // Without data, the method only hides the loading indicator: nothing is saved, the
            // page stays open and the cloud PC reload flag is not set.
            if (loginBean == null)
                return;
            GlobalUtils.INSTANCE.saveUserInfoAfterLoginOrBinding(this, loginBean);
            EventBus.getDefault().post(new LoginSuccessEvent(true));
            PostLoginTask.execute();
            // Stops a running resend countdown once the login has been saved.
            handler.removeCallbacks(countdownTask);
            RealUserBean realUserBean = loginBean.realUser;
            if (realUserBean != null) {
                // The real-name dialog appears only when certSwitch is 1 and certUserStatus is 0,
                // and in that case the page is not finished here. Any other pair, for example
                // certSwitch 1 with certUserStatus 1, or a missing realUser, closes the page at
                // once.
                if (realUserBean.certSwitch == 1
                        && realUserBean.certUserStatus == 0) {
                    String title = getString(R.string.cert_title);
                    SpannableString spannableString = new SpannableString(title);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.c_2BABE7));
                    // Colors the characters at indices 19 to 22 of the cert_title string; setSpan
                    // throws if that string is shorter than 23 characters.
                    spannableString.setSpan(colorSpan, 19, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    String confirmText = getString(R.string.go_cert);
                    String cancelText = getString(R.string.know);
                    CertConfirmListener confirmListener = new CertConfirmListener(this);
                    CertCancelListener cancelListener = new CertCancelListener(this);
                    //实名认证确认弹窗
                    View dialogView = LayoutInflater.from(this).inflate(DialogLayouts.dialog_confirm_cert, null);
                    ((TextView) dialogView.findViewById(DialogIds.id_title)).setText(spannableString);
                    ((TextView) dialogView.findViewById(DialogIds.id_confirm)).setText(confirmText);
                    ((TextView) dialogView.findViewById(DialogIds.id_cancel)).setText(cancelText);
                    TextView summaryView = dialogView.findViewById(DialogIds.id_summary);
                    if (!TextUtils.isEmpty(null)) {
                        summaryView.setVisibility(View.VISIBLE);
                        summaryView.setText(null);
                        summaryView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    AlertDialog dialog = new AlertDialog.Builder(this).create();
                    dialog.setView(dialogView);
                    // The dialog holds only the inflated view; its cancel and confirm buttons get
                    // listeners that receive both the dialog and the matching cert listener.
                    dialogView.findViewById(DialogIds.id_cancel).setOnClickListener(new DialogCancelClickListener(dialog, cancelListener));
                    dialogView.findViewById(DialogIds.id_confirm).setOnClickListener(new DialogConfirmClickListener(dialog, confirmListener));
                    dialog.show();
                } else {
                    finish();
                }
            } else {
                finish();
            }
            // Runs after either the dialog branch or the finish branch, so the flag is set
            // whenever login data was present.
            GlobalUtils.INSTANCE.setNeedLoadCloudPCData(true);
        }, 2_000);
    }

    @Override
    public void onLoginError(BindingError error) {
        // Errors wait the same two seconds as successes, and error.message is shown as it is.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                Toast.makeText(LoginActivity.this, error.message, Toast.LENGTH_SHORT).show();
            }
        }, 2_000);
    }

    /**
     * With isClose true, an existing instance that receives this intent in onNewIntent finishes
     * itself; BindingActivity starts it this way after a bind.
     */
    public static void start(Context context, boolean isClose) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("isClose", isClose);
        context.startActivity(intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent without the extra, such as the one built by startLogin, leaves the page open.
        if (intent.getBooleanExtra("isClose", false)) {
            finish();
        }
    }

    public static void startLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        //QQ登录结果回调
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_user_deal:
                //用户协议
                BaseWebViewActivity.start(
                        this, getString(R.string.user_deal_title), "https://www.site.example/app/index.html#/" + "userpolicy");
                break;
            case R.id.id_app_privacy:
                //隐私协议
                BaseWebViewActivity.start(
                        this, getString(R.string.app_privacy_title), "https://www.site.example/app/index.html#/" + "policy");
                break;
            case R.id.id_qq:
                //QQ登录
                QqAuthManager qqAuthManager = new QqAuthManager( this);
                if (qqListener == null) {
                    qqListener = new QqAuthListener(LoginActivity.this);
                }
                qqAuthManager.login(qqListener);
                break;
            case R.id.id_we_chat:
                //微信登录
                if (GlobalUtils.INSTANCE.isWxAppInstalled(this)) {
                    // The API object is created without an app id and is then registered with
                    // wx_app_id before the auth request. The reply does not return here; it comes
                    // back as a WeChatLoginEvent.
                    IWXAPI api = WXAPIFactory.createWXAPI(this, null);
                    api.registerApp(getString(R.string.wx_app_id));
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "none";
                    api.sendReq(req);
                } else {
                    Toast.makeText(LoginActivity.this, R.string.no_wechat, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.id_cancel:
                finish();
                break;
            case R.id.id_get_check_num:
                //获取验证码
                String account = phoneInput.getEditableText().toString();
                if (TextUtils.isEmpty(account)) {
                    Toast.makeText(LoginActivity.this, R.string.phone_number_empty,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StatusBarUtil.isPhoneNumberInvalid( account)) {
                    Toast.makeText(LoginActivity.this, R.string.phone_number_error,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(LoginActivity.this, R.string.send_check_number,
                        Toast.LENGTH_SHORT).show();
                // codeSent and the countdown are set before the request is enqueued, without
                // waiting for its response. The button shows 60 at once, and the first tick
                // follows one second later.
                codeSent = true;
                getCodeButton.setEnabled(false);
                getCodeButton.setText(String.format(LoginActivity.this.getString(R.string.resend_check_number), countdown));
                getCodeButton.setTextColor(getResources().getColor(R.color.c_989898));
                handler.postDelayed(countdownTask, 1000);
                LoginPresenter codePresenter = (LoginPresenter) presenter;
                AppComponent.Holder.INSTANCE.getApi().sendCheckCode(account)
                        .enqueue(new LoginCheckCodeCallback(codePresenter));
                break;
            case R.id.id_login:
                //手机登录
                String phoneNumber = phoneInput.getEditableText().toString();
                String checkNumber = codeInput.getEditableText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(LoginActivity.this, R.string.phone_number_empty,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StatusBarUtil.isPhoneNumberInvalid(phoneNumber)) {
                    Toast.makeText(LoginActivity.this, R.string.phone_number_error,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(checkNumber) || checkNumber.length() != 6) {
                    Toast.makeText(LoginActivity.this, R.string.check_number_error,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The loading indicator stays up until onLoginSuccess or onLoginError hides it,
                // two seconds after the result.
                showLoading(getString(R.string.loading_login));
                LoginPresenter loginPresenter = (LoginPresenter) presenter;
                AppComponent.Holder.INSTANCE.getApi().loginByPhone(phoneNumber, checkNumber)
                        .enqueue(new PhoneLoginCallback(loginPresenter));
                break;
            default:
                break;
        }
    }
}
