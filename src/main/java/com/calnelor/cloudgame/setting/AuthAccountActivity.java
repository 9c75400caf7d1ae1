/*
 * Shows whether WeChat and QQ accounts are bound to the user's phone number and lets the user
 * start binding either one while it is unbound. On create it reads the stored phone from
 * "cloud_game_pref" and asks the shared API for all bindings, handing the callback the presenter.
 * The results come back through onBindingLoaded or onBindingError, which set the two bound flags
 * and redraw both rows. A click on an unbound row starts that service's authorization. Success is
 * later delivered as a BindEvent on the main thread, which flips the matching flag. QQ
 * authorization results arrive through onActivityResult and are forwarded to the Tencent SDK with
 * the listener that started them.
 */
package com.calnelor.cloudgame.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.raldavik.cpc.R;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.calnelor.cloudgame.http.model.BindingModel;
import com.calnelor.cloudgame.mvp.BaseMvpActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import events.BindEvent;
import shared.app.core.mvp.BasePresenter;
import app.shared.core.network.AppComponent;
import app.shared.core.network.BindingError;
import shared.app.core.setting.AuthAccountPresenter;
import shared.app.core.setting.AuthAccountView;
import shared.app.core.setting.BindingCallback;
import shared.app.core.thirdparty.qq.QqAuthListener;
import app.shared.core.login.qq.QqAuthManager;
import app.shared.core.util.StatusBarUtil;
import com.tencent.tauth.Tencent;

import java.util.List;

/**
 * 账号授权页面
 */
public class AuthAccountActivity extends BaseMvpActivity implements AuthAccountView, View.OnClickListener {

    /**
     * Created on the first QQ click and reused, so onActivityResult forwards the SDK result to the
     * same listener that began the authorization.
     */
    public QqAuthListener qqAuthListener;
    /**
     * These flags both drive the row display and decide whether a click starts a new
     * authorization.
     */
    public boolean wechatBound = false;
    public boolean qqBound = false;
    public TextView wechatAccountText;
    public TextView qqAccountText;
    public TextView wechatAuthText;
    public TextView qqAuthText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AuthAccountActivity.class));
    }

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        return new AuthAccountPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_account);
        StatusBarUtil.setStatusBar(this, true, R.color.c_ffffff);
        // Registration must happen before a binding can finish, or its BindEvent would not reach
        // onEvent. It is undone in onDestroy.
        EventBus.getDefault().register(this);
        findViewById(R.id.id_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.id_page_text)).setText(R.string.account_auth);
        ((TextView) findViewById(R.id.id_phone)).setText(getSharedPreferences("cloud_game_pref", MODE_PRIVATE).getString("user_phone", ""));
        wechatAccountText = findViewById(R.id.id_wechat_account);
        wechatAuthText = findViewById(R.id.id_wechat_auth);
        qqAccountText = findViewById(R.id.id_qq_account);
        qqAuthText = findViewById(R.id.id_qq_auth);

        // 请求全部绑定信息
        AuthAccountPresenter authAccountPresenter = (AuthAccountPresenter) presenter;
        // createPresenter returns an AuthAccountPresenter, so this cast holds. The callback
        // receives the presenter, and the outcome reaches this screen through the AuthAccountView
        // methods below.
        AppComponent.Holder.INSTANCE.getApi().getAllBinding().enqueue(new BindingCallback(authAccountPresenter));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBindingLoaded(BindingModel bindingModel) {
        // For example, a list holding one WECHAT entry sets wechatBound to true and leaves qqBound
        // at its previous value, which starts as false.
        List<BindingModel.BindingBean> bindingBeanList = bindingModel.mData.bindingBeanList;
        // A null or empty list clears both flags. A non-empty list only ever sets flags to true,
        // so a type that is missing from the list keeps whatever value it had before.
        if (bindingBeanList != null && bindingBeanList.size() > 0) {
            for (int i = 0; i < bindingBeanList.size(); i++) {
                if (bindingBeanList.get(i).getBindType() == BindingModel.WECHAT) {
                    wechatBound = true;
                }
                if (bindingBeanList.get(i).getBindType() == BindingModel.QQ) {
                    qqBound = true;
                }
            }
        } else {
            wechatBound = false;
            qqBound = false;
        }
        showWechatBinding(wechatBound);
        showQqBinding(qqBound);
    }

    @Override
    public void onBindingError(BindingError bindingError) {
        // A failed request shows both accounts as unbound.
        wechatBound = false;
        showWechatBinding(wechatBound);
        qqBound = false;
        showQqBinding(qqBound);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only this request code is passed to the Tencent SDK, together with the stored listener.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqAuthListener);
        }
        // The base class is still called afterwards, so it sees every result, including this one.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * When bound, the row shows a blue label and no arrow. When unbound, it shows grey text with
     * an arrow and gets the click listener. The listener stays attached if the row later switches
     * to bound, which is why onClick checks the flag again.
     */
    public final void showWechatBinding(boolean bound) {
        if (bound) {
            wechatAccountText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_wechat_auth, 0, 0, 0);
            wechatAccountText.setText("WeChat");
            wechatAccountText.setTextColor(getResources().getColor(R.color.c_2BABE7));
            wechatAuthText.setTextColor(getResources().getColor(R.color.c_2BABE7));
            wechatAuthText.setText(R.string.already_binding);
            wechatAuthText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            wechatAccountText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_wechat_no_auth, 0, 0, 0);
            wechatAccountText.setText(R.string.no_binding);
            wechatAccountText.setTextColor(getResources().getColor(R.color.c_989898));
            wechatAuthText.setTextColor(getResources().getColor(R.color.c_989898));
            wechatAuthText.setText(R.string.go_binding);
            wechatAuthText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_my_arrow, 0);
            wechatAuthText.setOnClickListener(this);
        }
    }

    public final void showQqBinding(boolean bound) {
        if (bound) {
            qqAccountText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_qq_auth, 0, 0, 0);
            qqAccountText.setText("QQ");
            qqAccountText.setTextColor(getResources().getColor(R.color.c_2BABE7));
            qqAuthText.setTextColor(getResources().getColor(R.color.c_2BABE7));
            qqAuthText.setText(R.string.already_binding);
            qqAuthText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            qqAccountText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_qq_no_auth, 0, 0, 0);
            qqAccountText.setText(R.string.no_binding);
            qqAccountText.setTextColor(getResources().getColor(R.color.c_989898));
            qqAuthText.setTextColor(getResources().getColor(R.color.c_989898));
            qqAuthText.setText(R.string.go_binding);
            qqAuthText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_my_arrow, 0);
            qqAuthText.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回按钮
            case R.id.id_back:
                finish();
                break;
            case R.id.id_wechat_auth:
                // Guards against the listener that is left attached after a binding succeeds.
                if (!wechatBound) {
                    // The auth request asks for the snsapi_userinfo scope. This screen learns of
                    // success only through a BindEvent in onEvent.
                    IWXAPI api = WXAPIFactory.createWXAPI(this, null);
                    api.registerApp("YOUR_WECHAT_APP_ID");
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "none";
                    api.sendReq(req);
                }
                break;
            case R.id.id_qq_auth:
                if (!qqBound) {
                    QqAuthManager qqAuthManager = new QqAuthManager(this);
                    // Reusing the existing listener keeps onActivityResult and the SDK pointed at
                    // one instance across repeated clicks.
                    if (qqAuthListener == null) {
                        qqAuthListener = new QqAuthListener(this);
                    }
                    qqAuthManager.authorize(qqAuthListener);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BindEvent bindEvent) {
        // This switches on the enum's declaration position, so reordering BindEvent's type enum
        // would change which row updates. Any other position is ignored.
        switch (bindEvent.type.ordinal()) {
            case 1:
                //微信绑定成功
                wechatBound = true;
                showWechatBinding(wechatBound);
                break;
            case 2:
                //qq绑定成功
                qqBound = true;
                showQqBinding(qqBound);
                break;
        }
    }
}
