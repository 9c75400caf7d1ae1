/*
 * Shows an in-game settings dialog where the player picks picture quality, resolution and frame
 * rate, scale mode and connection type, and passes each choice to the stream configuration and the
 * hosting context. The constructor copies the current values from a StreamConfig, and initViews,
 * run from onCreate, highlights the current tiles and wires the clicks. Quality and scale changes
 * apply at once. A resolution change first goes through confirm dialogs and a refresh-rate check;
 * any entry other than 30 fps then also needs a server round trip with a 45-second timeout. Host
 * callbacks run only when the context implements KeyConfigListener, and the resolution path also
 * casts it to Activity.
 */
package com.calnelor.cloudgame.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import events.ConnectTypeEvent;

import app.controller.view.KeyConfigListener;
import app.controller.view.StreamConfig;
import app.controller.view.StreamSettings;

import com.blankj.utilcode.util.ToastUtils;
import com.calnelor.cloudgame.bean.BaseMonitorBean;
import com.calnelor.cloudgame.bean.FpsEnum;
import com.calnelor.cloudgame.bean.HintDialogBean;
import com.calnelor.cloudgame.bean.MonitorRes;
import com.calnelor.cloudgame.bean.ResolutionRefreshBean;
import com.calnelor.cloudgame.gameplay.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import session.GameSessionManager;

import app.util.ResourceUtils;

import util.PreferenceUtil;

public class FunctionSettingsDialog extends AlertDialog {
    public String[] qualityParams;//质量参数
    public int[] qualityIndexes;//选中的质量档位
    public TextView refreshTextView;//刷新率
    /**
     * Resolution and frame-rate entry currently in effect; its getContent() text is shown in
     * refreshTextView, and it is replaced only once a switch is applied.
     */
    public ResolutionRefreshBean selectedResolution;
    /**
     * Position of selectedResolution in ResolutionRefreshBean.createListBean(); it stays 0 if no
     * entry equals it. It preselects the picker and lets a pick of the current entry be ignored.
     */
    public int selectedRefreshIndex;//选中的刷新率 picker位置
    /**
     * 0 means tile and 1 means stretch, matching the tv_tile and tv_stretch views.
     */
    public int scaleMode = 0;//铺满
    public Context context;
    /**
     * Main-looper handler shared by the 2-second success delay and the 45-second switch timeout;
     * removeCallbacksAndMessages(null) on it drops both at once.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public StreamConfig settings;
    /**
     * When true, the first low-delay connect tile is hidden.
     */
    public boolean hideLowDelay;//隐藏低延迟

    /**
     * Reads quality, bitrate parameter, resolution and scale type from settings; no views exist
     * yet, so all UI work waits for onCreate.
     */
    public FunctionSettingsDialog(Context context, StreamConfig settings, boolean hideLowDelay) {
        super(context);
        this.context = context;
        this.settings = settings;
        // Quality level and bitrate sit in one-element arrays so the click lambdas can update
        // them. The level is read from the config's qualityLevel field.
        qualityIndexes = new int[]{this.settings.getQualityLevel()};
        qualityParams = new String[]{this.settings.getBitrateParam()};
        selectedResolution = this.settings.getResolution();
        scaleMode = this.settings.getScaleType();
        this.hideLowDelay = hideLowDelay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_function_settings);

        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // The transparent window background lets the layout's own drawable show instead of the
        // default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initViews();
        // Clearing the handler on dismiss keeps a pending success message or timeout from running
        // after the dialog is gone.
        setOnDismissListener(dialog -> {
            handler.removeCallbacksAndMessages(null);
        });
    }

    public final void initViews() {
        // 质量切换按钮
        TextView autoQuality = findViewById(R.id.id_auto_quality);
        TextView normalQuality = findViewById(R.id.id_normal_quality);
        TextView highQuality = findViewById(R.id.id_high_quality);
        TextView superQuality = findViewById(R.id.id_super_quality);
        TextView blueQuality = findViewById(R.id.id_blue_quality);

        // Single-element holder for the highlighted quality tile, so the shared click listener can
        // move the highlight from one tile to another.
        final TextView[] selectedQuality = {null};
        // Levels 0 to 4 map in order to auto, normal, high, super and blue; only the matching tile
        // gets the filled background.
        if (qualityIndexes[0] == 0) {
            autoQuality.setBackground(ResourceUtils.getDrawable(R.drawable.bg_ff2babe8_round12dp));
            selectedQuality[0] = autoQuality;
        } else if (qualityIndexes[0] == 1) {
            normalQuality.setBackground(ResourceUtils.getDrawable(R.drawable.bg_ff2babe8_round12dp));
            selectedQuality[0] = normalQuality;
        } else if (qualityIndexes[0] == 2) {
            highQuality.setBackground(ResourceUtils.getDrawable(R.drawable.bg_ff2babe8_round12dp));
            selectedQuality[0] = highQuality;
        } else if (qualityIndexes[0] == 3) {
            superQuality.setBackground(ResourceUtils.getDrawable(R.drawable.bg_ff2babe8_round12dp));
            selectedQuality[0] = superQuality;
        } else if (qualityIndexes[0] == 4) {
            blueQuality.setBackground(ResourceUtils.getDrawable(R.drawable.bg_ff2babe8_round12dp));
            selectedQuality[0] = blueQuality;
        }

        View.OnClickListener qualityClickListener = v -> selectQuality(selectedQuality, autoQuality, normalQuality, highQuality, superQuality, blueQuality, v);
        autoQuality.setOnClickListener(qualityClickListener);
        normalQuality.setOnClickListener(qualityClickListener);
        highQuality.setOnClickListener(qualityClickListener);
        superQuality.setOnClickListener(qualityClickListener);
        blueQuality.setOnClickListener(qualityClickListener);

        //分辨率切换
        LinearLayout llResolutionRefresh = findViewById(R.id.ll_resolution_refresh);
        refreshTextView = findViewById(R.id.tv_resolution_refresh);
        refreshTextView.setText(selectedResolution.getContent());
        List<ResolutionRefreshBean> list = ResolutionRefreshBean.createListBean();
        // Linear scan with equals that breaks on the first match, so with duplicate entries the
        // earliest index wins.
        for (int i = 0; i < list.size(); i++) {
            if (selectedResolution.equals(list.get(i))) {
                selectedRefreshIndex = i;
                break;
            }
        }

        // One builder serves both the opener and the item callback, so onRefreshPicked can dismiss
        // the same popup the pick came from.
        HandleItemBuilder builder = new HandleItemBuilder(context, list);
        builder.setOnItemClickListener(((view, item, position) -> onRefreshPicked(builder, view, item, position)));
        llResolutionRefresh.setOnClickListener(v -> showRefreshPicker(builder, v));

        // 铺满拉伸按钮
        findViewById(R.id.tv_adjust_pict).setOnClickListener(v -> onAdjustPictureClick(v));

        if (scaleMode == 0) {
            findViewById(R.id.tv_tile).setBackground(ResourceUtils.getDrawable(R.drawable.bg_ff2babe8_round12dp));
        } else if (scaleMode == 1) {
            findViewById(R.id.tv_stretch).setBackground(ResourceUtils.getDrawable(R.drawable.bg_ff2babe8_round12dp));
        }
        View.OnClickListener scaleModeClickListener = v -> onScaleModeClick(v);
        findViewById(R.id.tv_tile).setOnClickListener(scaleModeClickListener);
        findViewById(R.id.tv_stretch).setOnClickListener(scaleModeClickListener);


        //连接方式
        initConnectTypes();
    }

    /**
     * Connection type 1 to 4, used directly as an index into connectViewIds.
     */
    public int connectType;

    public final void initConnectTypes() {
        if (hideLowDelay) {
            View view = findViewById(R.id.id_low_delay1);
            view.setVisibility(View.GONE);
        }

        //连接方式
        connectType = PreferenceUtil.getInt(context, "LAST_CONNECT_TYPE", 1);
        View view = findViewById(connectViewIds.get(connectType));
        view.setBackground(ResourceUtils.getDrawable(R.drawable.bg_ff2babe8_round12dp));
        View.OnClickListener listener = this::onConnectTypeClick;
        findViewById(R.id.tv_auto_connect).setOnClickListener(listener);
        findViewById(R.id.tv_picture_connect).setOnClickListener(listener);
        findViewById(R.id.id_low_delay1).setOnClickListener(listener);
        findViewById(R.id.id_low_delay2).setOnClickListener(listener);
    }

    /**
     * Index 0 holds a placeholder 0 so that connect types 1 to 4 index their tile ids directly: 1
     * auto, 2 picture, 3 and 4 the two low-delay tiles; highlightConnectType skips the
     * placeholder.
     */
    public List<Integer> connectViewIds = new ArrayList<Integer>() {
        {
            add(0);
            add(R.id.tv_auto_connect);
            add(R.id.tv_picture_connect);
            add(R.id.id_low_delay1);
            add(R.id.id_low_delay2);
        }
    };

    /**
     * Maps the tapped tile to a type and stores it under LAST_CONNECT_TYPE so initConnectTypes
     * restores it next time. It then repaints, posts a ConnectTypeEvent and asks the host to
     * restart playback, even when the tapped type was already selected.
     */
    public final void onConnectTypeClick(View view) {
        if (view.getId() == R.id.tv_auto_connect) {
            connectType = 1;
            PreferenceUtil.putInt(context, "LAST_CONNECT_TYPE", 1);
        } else if (view.getId() == R.id.tv_picture_connect) {
            connectType = 2;
            PreferenceUtil.putInt(context, "LAST_CONNECT_TYPE", 2);
        } else if (view.getId() == R.id.id_low_delay1) {
            connectType = 3;
            PreferenceUtil.putInt(context, "LAST_CONNECT_TYPE", 3);
        } else if (view.getId() == R.id.id_low_delay2) {
            connectType = 4;
            PreferenceUtil.putInt(context, "LAST_CONNECT_TYPE", 4);
        }

        highlightConnectType(view.getId());

        //通知连接方式变更
        ConnectTypeEvent event = new ConnectTypeEvent(connectType);
        EventBus.getDefault().post(event);

        if (context instanceof KeyConfigListener) {
            ((KeyConfigListener) context).restartPlayDelayed();
        }
    }

    /**
     * Repaints every connect tile: the one whose id equals typeId gets the filled background and
     * the rest get the outline; the Integer ids unbox for the comparison.
     */
    public final void highlightConnectType(int typeId) {
        for (Integer id : connectViewIds) {
            if (id == 0) continue;
            View view = findViewById(id);
            if (id == typeId) {
                view.setBackground(ResourceUtils.getDrawable(R.drawable.bg_ff2babe8_round12dp));
            } else {
                view.setBackground(ResourceUtils.getDrawable(R.drawable.border_ff75758a_round1dp));
            }
        }
    }

    /**
     * Expects selectedQuality[0] to be the tile highlighted so far, which it first resets to the
     * outline. Each branch then stores a level and its bitrate parameter and moves the highlight
     * before applyQuality runs; for example, tapping high quality gives level 2 and "&vb=5.0".
     */
    public final void selectQuality(TextView[] selectedQuality, TextView autoQuality, TextView normalQuality, TextView highQuality, TextView superQuality, TextView blueQuality, View v) {
        selectedQuality[0].setBackground(ResourceUtils.getDrawable(R.drawable.border_ff75758a_round1dp));
        int id = v.getId();
        if (id == R.id.id_auto_quality) {
            qualityParams[0] = "&vb=0";
            qualityIndexes[0] = 0;
            autoQuality.setBackground(ResourceUtils.getDrawable(R.drawable.bg_ff2babe8_round12dp));
            selectedQuality[0] = autoQuality;
        } else if (id == R.id.id_normal_quality) {
            qualityParams[0] = "&vb=3.2";
            qualityIndexes[0] = 1;
            normalQuality.setBackground(ResourceUtils.getDrawable(R.drawable.bg_ff2babe8_round12dp));
            selectedQuality[0] = normalQuality;
        } else if (id == R.id.id_high_quality) {
            qualityParams[0] = "&vb=5.0";
            qualityIndexes[0] = 2;
            highQuality.setBackground(ResourceUtils.getDrawable(R.drawable.bg_ff2babe8_round12dp));
            selectedQuality[0] = highQuality;
        } else if (id == R.id.id_super_quality) {
            qualityParams[0] = "&vb=8.0";
            qualityIndexes[0] = 3;
            superQuality.setBackground(ResourceUtils.getDrawable(R.drawable.bg_ff2babe8_round12dp));
            selectedQuality[0] = superQuality;
        } else if (id == R.id.id_blue_quality) {
            qualityParams[0] = "&vb=12.0";
            qualityIndexes[0] = 4;
            blueQuality.setBackground(ResourceUtils.getDrawable(R.drawable.bg_ff2babe8_round12dp));
            selectedQuality[0] = blueQuality;
        }
        applyQuality();
    }

    // 应用质量设置逻辑
    public final void applyQuality() {
        // 更新画质参数
        if (qualityIndexes[0] != settings.getQualityLevel()) {
            settings.setBitrateParam(qualityParams[0]);
            settings.setQualityLevel(qualityIndexes[0]);
            StreamSettings.getInstance().setVideoBitrateParam(qualityParams[0]);
            StreamSettings.getInstance().setQualityLevel(qualityIndexes[0]);
            if (context instanceof KeyConfigListener) {
                ((KeyConfigListener) context).justQualityFps();
            }
        }
    }

    public final void showRefreshPicker(HandleItemBuilder builder, View view) {
        // Opens the picker on the anchor view with the current entry preselected.
        builder.selectItemAndShow(view, selectedRefreshIndex);
    }

    public final void onRefreshPicked(HandleItemBuilder builder, View view, ResolutionRefreshBean data, int index) {
        // The popup closes before the confirm dialog appears.
        builder.dismiss();
        showRestartWarning(data, index);
    }

    public final void onAdjustPictureClick(View view) {
        // This dialog is dismissed before the host shows its adjust-screen view.
        dismiss();
        if (context instanceof KeyConfigListener) {
            ((KeyConfigListener) context).showAdjustScreen();
        }
    }

    /**
     * Acts only when the tapped mode differs from scaleMode: it swaps the two backgrounds and
     * passes the new mode to the host's changeScaleType.
     */
    public final void onScaleModeClick(View view) {
        if (view.getId() == R.id.tv_tile) {
            if (scaleMode != 0) {
                scaleMode = 0;
                findViewById(R.id.tv_tile).setBackground(ResourceUtils.getDrawable(R.drawable.bg_ff2babe8_round12dp));
                findViewById(R.id.tv_stretch).setBackground(ResourceUtils.getDrawable(R.drawable.border_ff75758a_round1dp));
                //设置scaleMode
                if (context instanceof KeyConfigListener) {
                    ((KeyConfigListener) context).changeScaleType(scaleMode);
                }
            }
        } else if (view.getId() == R.id.tv_stretch) {
            if (scaleMode != 1) {
                scaleMode = 1;
                findViewById(R.id.tv_stretch).setBackground(ResourceUtils.getDrawable(R.drawable.bg_ff2babe8_round12dp));
                findViewById(R.id.tv_tile).setBackground(ResourceUtils.getDrawable(R.drawable.border_ff75758a_round1dp));
                //设置scaleMode
                if (context instanceof KeyConfigListener) {
                    ((KeyConfigListener) context).changeScaleType(scaleMode);
                }
            }
        }
    }

    public final void showRestartWarning(ResolutionRefreshBean data, int index) {
        // Picking the entry that is already selected does nothing.
        if (index == selectedRefreshIndex) return;

        // Confirming leads to checkRefreshRate; cancelling leaves everything unchanged.
        ConfirmDialog confirmDialog = new ConfirmDialog(new HintDialogBean("提示", "切换需要短暂重连，是否确定？", "", "取消", "确认"), v -> {
            checkRefreshRate(data, index, v);
        });
        confirmDialog.show(context);
    }

    public final void checkRefreshRate(ResolutionRefreshBean data, int index, View v) {
        // Needs an Activity context to reach the window manager and read the display's refresh
        // rate.
        Activity activity = (Activity) context;
        // The display rate is rounded to whole Hz before the range check; for example, 59.94
        // becomes 60.
        int refreshRate = Math.round(activity.getWindowManager().getDefaultDisplay().getRefreshRate());
        FpsEnum fps = data.getFps();
        // Up to 60 fps switches at once. Above 60, a display rate outside the entry's
        // getPhoneFloat() bounds, index 0 to index 1, first shows a prompt to raise the phone's
        // rate, and its confirm leads on to the bandwidth warning. A rate inside the bounds goes
        // straight to that warning.
        if (fps.getValue() <= 60) {
            switchResolution(data, index);
        } else if (fps.getValue() > 60 && (refreshRate < fps.getPhoneFloat()[0] || refreshRate > fps.getPhoneFloat()[1])) {
            ShareDialog dialog = new ShareDialog("请将手机的刷新率设置为" + fps.getValue() + "帧及以上后在切换",
                    view -> confirmRefreshChange(data, index, view));
            dialog.show(context);
        } else {
            showBandwidthWarning(data, index);
        }
    }

    public final void showBandwidthWarning(ResolutionRefreshBean data, int index) {
        // The warning text carries the entry's fps value, and confirming runs switchResolution.
        ConfirmDialog confirmDialog = new ConfirmDialog(new HintDialogBean("提示", "切换" + data.getFps().getValue() + "帧需要网络条件较高，可能会造成卡顿，如遇卡顿可尝试降低帧率和画质，确认切换吗？"), v -> {
            switchResolutionAfterWarning(data, index, v);
        });
        confirmDialog.show(context);
    }

    public final void confirmRefreshChange(ResolutionRefreshBean data, int index, View v) {
        showBandwidthWarning(data, index);
    }

    public final void switchResolutionAfterWarning(ResolutionRefreshBean data, int index, View v) {
        switchResolution(data, index);
    }

    // 切换分辨率刷新率逻辑
    public final void switchResolution(ResolutionRefreshBean resolutionRefreshBean, int selectIndex) {
        // No-op when the pick equals the resolution already in the config.
        if (resolutionRefreshBean.equals(settings.getResolution())) {
            return;
        }
        // A 30 fps entry is applied locally with no server request, and the host re-applies it
        // through justQualityFps; any other entry goes through GameSessionManager.
        if (resolutionRefreshBean.getFps() == FpsEnum.F30) {
            selectedResolution = resolutionRefreshBean;
            selectedRefreshIndex = selectIndex;
            refreshTextView.setText(resolutionRefreshBean.getContent());
            settings.setResolution(resolutionRefreshBean);
            StreamSettings.getInstance().setResolutionRefresh(resolutionRefreshBean);
            if (context instanceof KeyConfigListener) {
                ((KeyConfigListener) context).justQualityFps();
            }
        } else {
            // The context must also be a KeyConfigListener for the session id cast below.
            LoadingDialog loadingDialog = new LoadingDialog((Activity) context);
            // The loading dialog stays up until the switch succeeds, fails or times out.
            loadingDialog.show();
            GameSessionManager.getInstance().sendRequest(GameSessionManager.getInstance().buildRequest(((KeyConfigListener) context).getSessionId()));
            GameSessionManager.MonitorListener monitorListener = new GameSessionManager.MonitorListener() {
                @Override
                public void onMonitor(BaseMonitorBean data) {
                    // Only action 1001 is handled; other monitor messages leave the listener
                    // registered and the timeout running.
                    if (data.getAction() == 1001) {
                        // On success the dialog state, the config and the singleton take the new
                        // entry and playback restarts; the success toast and the dismissal wait 2
                        // seconds on the handler.
                        if (((MonitorRes) data.getData()).isRes()) {
                            selectedResolution = resolutionRefreshBean;
                            selectedRefreshIndex = selectIndex;
                            refreshTextView.setText(selectedResolution.getContent());
                            settings.setResolution(resolutionRefreshBean);
                            StreamSettings.getInstance().setResolutionRefresh(resolutionRefreshBean);
                            if (context instanceof KeyConfigListener) {
                                ((KeyConfigListener) context).restartPlayDelayed();
                            }
                            //延迟处理成功切换消息
                            handler.postDelayed(() -> onSwitchSuccess(loadingDialog), 2000);
                        } else {
                            // Failure clears every handler task, including the 45-second timeout.
                            ToastUtils.showShort("切换失败");
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // 移除超时任务
                            handler.removeCallbacksAndMessages(null);
                        }
                        // 移除监听器
                        GameSessionManager.getInstance().removeListener(this);
                    }
                }

                // Runs 2 seconds after a success reply: it asks the host to restart playback a
                // second time, then clears the handler, which also cancels the timeout.
                public final void onSwitchSuccess(LoadingDialog loadingDialog) {
                    ToastUtils.showShort("切换成功");
                    if (context instanceof KeyConfigListener) {
                        ((KeyConfigListener) context).restartPlayDelayed();
                    }
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    handler.removeCallbacksAndMessages(null);
                }
            };
            // The listener is registered and the timeout posted before changeResolution is sent,
            // so even a fast reply finds them in place.
            GameSessionManager.getInstance().addListener(monitorListener);
            // 启动超时任务，45秒后如果没有切换成功，则认为切换失败
            Runnable timeoutRunnable = () -> {
                // The listener is removed first, so a reply that arrives late can no longer change
                // state.
                GameSessionManager.getInstance().removeListener(monitorListener);
                failSwitch(loadingDialog);
            };
            handler.postDelayed(timeoutRunnable, 45_000);
            GameSessionManager.getInstance().changeResolution(resolutionRefreshBean.transResolutionBean(), false);
        }
    }

    /**
     * Static because it uses only its argument; it dismisses without checking isShowing.
     */
    public static void failSwitch(LoadingDialog loadingDialog) {
        loadingDialog.dismiss();
        ToastUtils.showShort("切换失败");
    }
}
