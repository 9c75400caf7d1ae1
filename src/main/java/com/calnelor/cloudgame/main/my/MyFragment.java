/*
 * Shows the signed-in user's profile tab: name, avatar, remaining time, certification badge and
 * charger entry, and sends each row tap to another screen. onCreateView finds the views, then sets
 * them by login state, sets the certify icon and, when logged in, requests user info whose
 * callback fills the views through updateUserInfo. EventBus handlers for login, certification,
 * info-update and socket events rerun parts of that same path, so they share the view fields and
 * the cached userInfo. The views must exist before these helpers run, since the helpers use the
 * fields without null checks.
 */
package com.calnelor.cloudgame.main.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.raldavik.cpc.R;

import com.calnelor.cloudgame.BaseFragment;
import com.calnelor.cloudgame.BaseWebViewActivity;
import com.calnelor.cloudgame.FragmentContainerActivity;
import com.calnelor.cloudgame.application.CloudGameApplication;
import com.calnelor.cloudgame.charger.ChargerActivity;
import com.calnelor.cloudgame.exchangetime.ExchangeTimeActivity;
import com.calnelor.cloudgame.experience.ExperienceTimeFragment;
import com.calnelor.cloudgame.feedback.FeedBackActivity;
import com.calnelor.cloudgame.http.bean.UserInfoBean;
import com.calnelor.cloudgame.http.model.UserInfoModel;
import com.calnelor.cloudgame.login.LoginActivity;
import com.calnelor.cloudgame.setting.SettingActivity;
import com.calnelor.cloudgame.socket.response.SocketChargerStatusModel;
import com.calnelor.cloudgame.socket.response.SocketRemainTimeModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.helper.web.util.WebViewUtil;
import app.shared.core.network.AppComponent;
import app.shared.core.network.BindingError;
import core.game.app.network.ResponseCallback;
import e4.ApiClient;
import com.calnelor.cloudgame.bean.BaseModel;
import events.CertSuccessEvent;
import events.LoginSuccessEvent;
import events.UpdateInfoEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends BaseFragment implements View.OnClickListener {
    public TextView editView;
    public ImageView avatarView;
    public TextView loginView;
    public TextView experienceTimeView;
    public ImageView certifyView;
    public View chargerLayout;
    /**
     * Cached copy of the last fetched profile. It stays null until the first successful fetch, and
     * the remaining-time socket event patches its remainTime so the experience row passes the
     * latest value.
     */
    public UserInfoBean userInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. Registering in onCreate means the @Subscribe handlers
        // can fire for the whole fragment lifetime, not just while the view is shown.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketRemainTimeModel socketRemainTimeModel) {
        // A message without a payload changes nothing.
        if (socketRemainTimeModel.mData == null) {
            return;
        }
        long remainTime = socketRemainTimeModel.mData.remainTime;
        // Integer division drops the remainder: a remainTime of 150 shows as 2. No view, no text.
        if (getView() != null) experienceTimeView.setText(String.format(getResources().getString(R.string.remain_time), remainTime / 60));
        // The cache is updated even when no view exists, so a later tap on the experience row
        // sends the newest value; the long is narrowed to int with a cast.
        if (userInfo != null) {
            userInfo.remainTime = (int) remainTime;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every view field is looked up before the three update calls below, which write to these
        // fields without null checks.
        View rootView = inflater.inflate(R.layout.fragment_my, container, false);
        //编辑
        editView = rootView.findViewById(R.id.id_edit);
        // 头像
        avatarView = rootView.findViewById(R.id.id_avatar);
        // 用户名
        loginView = rootView.findViewById(R.id.id_login);
        // 剩余时长
        experienceTimeView = rootView.findViewById(R.id.id_experience_time);
        // 实名认证
        certifyView = rootView.findViewById(R.id.id_my_certify);
        // All these rows share onClick, which switches on the view id.
        rootView.findViewById(R.id.id_experience_layout).setOnClickListener(this);
        rootView.findViewById(R.id.id_feedback_layout).setOnClickListener(this);
        rootView.findViewById(R.id.id_exchange_time_layout).setOnClickListener(this);
        rootView.findViewById(R.id.id_help).setOnClickListener(this);
        rootView.findViewById(R.id.id_setting_layout).setOnClickListener(this);
        chargerLayout = rootView.findViewById(R.id.id_charger_layout);
        chargerLayout.setOnClickListener(this);

        // 更新登录状态 icon.
        updateLoginView();
        // 更新实名认证状态 icon.
        updateCertifyIcon();
        // 获取用户信息.
        fetchUserInfo();
        return rootView;
    }

    /**
     * Switches the header between two looks using the login check. When logged in, the name and
     * time text are blanked for updateUserInfo to fill later, and the edit button becomes
     * clickable. When logged out, the name label becomes a login button handled by the id_login
     * case, with a placeholder avatar and free-experience text.
     */
    public final void updateLoginView() {
        if (WebViewUtil.isLogin(getActivity())) {
            // 用户登录了
            editView.setVisibility(View.VISIBLE);
            editView.setOnClickListener(this);
            avatarView.setBackgroundResource(R.mipmap.avatar_background);
            loginView.setTextColor(getResources().getColor(R.color.c_313131));
            loginView.setText("");
            // Removing the listener stops the name from acting as a login button once signed in.
            loginView.setOnClickListener(null);
            experienceTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_my_arrow, 0);
            experienceTimeView.setText("");
            certifyView.setVisibility(View.VISIBLE);
        } else {
            // 用户未登录
            editView.setVisibility(View.GONE);
            avatarView.setBackgroundResource(0);
            avatarView.setImageResource(R.mipmap.avatar_placeholder);
            loginView.setTextColor(getResources().getColor(R.color.c_2BABE7));
            loginView.setText(R.string.login);
            loginView.setOnClickListener(this);
            experienceTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            experienceTimeView.setText(R.string.login_free_experience);
            certifyView.setVisibility(View.GONE);
        }
    }

    public final void fetchUserInfo() {
        // Signed-out users get no request, so the views keep the logged-out look set by
        // updateLoginView.
        if (!WebViewUtil.isLogin(getActivity())) {
            return;
        }
        AppComponent.Holder.INSTANCE.getService().getUserInfo().enqueue(new ResponseCallback() {
            @Override public void onSuccess(BaseModel result) {
                // The result is cast to UserInfoModel; MyFragment.this is passed because
                // updateUserInfo is static.
                MyFragment.updateUserInfo(MyFragment.this, ((UserInfoModel) result).mData);
            }

            // Failures are ignored, leaving the blank name and time that updateLoginView set for a
            // logged-in user.
            @Override public void onFailure(BindingError bindingError) {
            }
        });
    }

    public final void updateCertifyIcon() {
        // Reads a stored flag under the key user_cert, defaulting to false, so the uncertified
        // image shows until that flag is set.
        if (WebViewUtil.getBoolean(activity, "user_cert", false)){
            certifyView.setImageResource(R.mipmap.my_certified);
        }else {
            certifyView.setImageResource(R.mipmap.my_uncertified);
        }
    }

    public static void updateUserInfo(MyFragment myFragment, UserInfoBean userInfo) {
        // The network reply can arrive after the host activity is gone. A null profile or a
        // missing or destroyed activity makes the call a no-op, so no view or image load is
        // touched then.
        if (userInfo == null || myFragment.activity == null || myFragment.activity.isDestroyed()) {
            return;
        }
        myFragment.userInfo = userInfo;
        // 用户名
        myFragment.loginView.setText(userInfo.nickName);
        // 剩余时长
        int remainTime = userInfo.remainTime;
        // Integer division: a remainTime of 3599 displays 59.
        myFragment.experienceTimeView.setText(String.format(myFragment.getResources().getString(R.string.remain_time), (remainTime / 60)));
        // 头像
        Glide.with(myFragment).load(myFragment.userInfo.avatarURL).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .placeholder(R.mipmap.avatar_placeholder)
                .into(myFragment.avatarView);
        // Only the value 1 shows the charger row; any other value hides it. The socket charger
        // event toggles the same row, so whichever arrives last decides.
        if (myFragment.userInfo.chargerEnable == 1) {
            myFragment.chargerLayout.setVisibility(View.VISIBLE);
        } else {
            myFragment.chargerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 实名认证成功.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCertSuccess(CertSuccessEvent certSuccessEvent) {
        updateCertifyIcon();
    }

    /**
     * 用户信息更新成功.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSuccess(UpdateInfoEvent successEvent) {
        // 获取用户信息.
        fetchUserInfo();
    }

    /**
     * 登录成功.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent userLoginEvent) {
        // The header is rebuilt first, so the blank logged-in state is in place before
        // fetchUserInfo fills it.
        updateLoginView();
        updateCertifyIcon();
        fetchUserInfo();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_help:
                // A missing user_id falls back to 0, which then goes into both the token and the
                // uid parameter.
                long userID = WebViewUtil.getLong(CloudGameApplication.instance, "user_id", 0L);
                String param = "YOUR_HELP_TOKEN_SALT";
                // The token is the digest of the fixed prefix followed by the user ID as text, so
                // user 42 digests the prefix plus "42". The help page receives both uid and token
                // as query parameters.
                String token = WebViewUtil.digest(param + userID);
                String url = ApiClient.baseUrl() + "front/index/templet-show?id=58"
                        + "&uid=" + userID + "&token=" + token;
                BaseWebViewActivity.start(activity, getString(R.string.help), url);
                break;
            case R.id.id_feedback_layout:
                // The feedback, experience, charger and exchange rows all require login. Without
                // it they open the login screen and return instead of continuing.
                if (!WebViewUtil.isLogin(getActivity())) {
                    LoginActivity.startLogin(getActivity());
                    return;
                }
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.id_login:
                // Only reachable when logged out, since updateLoginView attaches this listener to
                // the name label only in that state.
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.id_edit:
                Intent intent = new Intent(getActivity(), EditMyInfoActivity.class);
                // userInfo is still null if the profile fetch has not succeeded yet, so the editor
                // can receive a null extra.
                intent.putExtra("user_info", userInfo);
                startActivity(intent);
                break;
            case R.id.id_experience_layout:
                if (!WebViewUtil.isLogin(getActivity())) {
                    LoginActivity.startLogin(getActivity());
                    return;
                }
                // Falls back to 0 before the first profile arrives.
                int remainTime = (userInfo == null) ? 0 : userInfo.remainTime;
                Bundle bundle = new Bundle();
                bundle.putInt("remain_time", remainTime);
                FragmentContainerActivity.start(getActivity(), ExperienceTimeFragment.class.getName(), bundle);
                break;
            case R.id.id_setting_layout:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.id_charger_layout:
                if (!WebViewUtil.isLogin(getActivity())) {
                    LoginActivity.startLogin(getActivity());
                    return;
                }
                startActivity(new Intent(getActivity(), ChargerActivity.class));
                break;
            case R.id.id_exchange_time_layout:
                if (!WebViewUtil.isLogin(getActivity())) {
                    LoginActivity.startLogin(getActivity());
                    return;
                }
                startActivity(new Intent(getActivity(), ExchangeTimeActivity.class));
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate; without it the bus would keep delivering events to
        // this destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketChargerStatusModel socketChargerStatusModel) {
        // chargerLayout is null until onCreateView has run, and events can arrive earlier because
        // registration happens in onCreate.
        if (socketChargerStatusModel == null || socketChargerStatusModel.mData == null || chargerLayout == null) {
            return;
        }
        int enable = socketChargerStatusModel.mData.enable;
        if (enable == 1) {
            chargerLayout.setVisibility(View.VISIBLE);
        } else {
            chargerLayout.setVisibility(View.GONE);
        }
    }
}
