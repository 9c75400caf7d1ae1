/*
 * Hosts a cloud game stream. It turns a GamePlayConfigBean into a stream URL and drives a
 * YokaCapturePlayer that renders into a GL surface view. It forwards on-screen controls, physical
 * keys, mouse, USB mouse and gamepad input to the remote machine. initGamePlay must run before
 * most other methods: applyPlayConfig fills gameConfig, streamConfig and the URL, initPlayer
 * creates the player, and the overlays, menu and layouts are then built, with HandleControlManager
 * as presenter loading and saving keyboard and gamepad layouts. Player callbacks and EventBus
 * events update the UI, restart playback or end the session. Shared preferences and the static
 * keyboard ids carry state into a reconnect, and releaseGame saves part of it and stops the
 * player.
 */
package com.calnelor.cloudgame.gameplay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import events.ArchiveEvent;
import events.CancelSwitchPayTypeEvent;
import events.CloudPcStatusTypeEvent;
import events.ConnectInfoEvent;
import events.ConnectTimeEvent;
import events.GameStopEvent;
import events.HangGameEvent;
import events.OtgMouseEvent;
import events.PlayStateChangeEvent;
import events.ProjectionControlEvent;
import events.ProjectionScreenEvent;
import events.RouteEvent;
import events.SteamLoginEvent;
import events.StreamMonitoringEvent;
import events.ToastEvent;

import app.controller.view.ConfigChangeListener;
import app.controller.view.ConfigPreviewPanel;
import app.controller.view.ControllerBitmapCache;
import app.controller.view.ControllerState;
import app.controller.view.GamePlayMenu;
import app.controller.view.HandleListener;
import app.controller.view.InputConfigListener;
import app.controller.view.KeyCodeMapper;
import app.controller.view.KeyConfigListener;
import app.controller.view.NetworkStats;
import app.controller.view.PreviewActionListener;
import app.controller.view.StreamConfig;
import app.controller.view.StreamSettings;
import app.controller.view.TouchCallback;

import app.gamepad.ControllerType;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.calnelor.cloudgame.bean.BaseHttpRes;
import com.calnelor.cloudgame.bean.BaseModel;
import com.calnelor.cloudgame.bean.FpsEnum;
import com.calnelor.cloudgame.bean.GamePlayConfigBean;
import com.calnelor.cloudgame.bean.HangUpStateRes;
import com.calnelor.cloudgame.bean.HintDialogBean;
import com.calnelor.cloudgame.bean.RefreshRateBean;
import com.calnelor.cloudgame.bean.ResolutionRefreshBean;
import com.calnelor.cloudgame.bean.StreamMonitoringBean;
import com.calnelor.cloudgame.bean.TipRes;
import com.calnelor.cloudgame.dialog.ConfirmDialog;
import com.calnelor.cloudgame.dialog.ControllerEditDialog;
import com.calnelor.cloudgame.dialog.TipDialog;
import com.calnelor.cloudgame.http.bean.MyControllerBean;
import com.calnelor.cloudgame.http.model.BindKeyModel;
import com.calnelor.cloudgame.http.model.HandleModel;
import com.calnelor.cloudgame.http.model.KeyBoardModel;
import com.calnelor.cloudgame.keyboard.KeyboardPanel;
import com.calnelor.cloudgame.mvp.BaseMvpActivity;
import com.calnelor.cloudgame.socket.response.SocketGameDurationModel;
import com.calnelor.cloudgame.socket.response.SocketRechargerRemindModel;
import com.calnelor.cloudgame.socket.response.SocketStartGameResponse;
import com.calnelor.cloudgame.widget.handlerocker.HandleRockerView;
import com.calnelor.yokaplayer.ClipInfo;
import com.calnelor.yokaplayer.KeyboardEventInfo;
import com.calnelor.yokaplayer.PlayerStatus;
import com.calnelor.yokaplayer.PlayerUserInfo;
import com.calnelor.yokaplayer.StatisticsSource;
import com.calnelor.yokaplayer.UserOperationListener;
import com.calnelor.yokaplayer.YokaCapturePlayer;
import com.calnelor.yokaplayer.YokaClipListener;
import com.calnelor.yokaplayer.YokaPlayerListener;
import com.calnelor.yokaplayer.usb.UsbInput;
import com.calnelor.yokaplayer.usb.UsbInputHandler;
import com.calnelor.yokaplayer.usb.UsbInputListener;
import com.calnelor.yokaplayer.video.VideoStats;
import com.calnelor.yokaplayer.view.YokaCaptureGLSurfaceView;

import sensor.ControlEventListener;
import sensor.SomatosensoryAssistant;
import d4.SomatosensoryCallback;
import d4.VibrationHelper;

import surface.OperationMode;

import logging.AdLogger;
import app.logs.LogManager;
import debuglog.DebugLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import input.DeviceInputUtil;
import input.InputHandler;

import util.DialogFactory;
import util.DialogUtils;
import util.PreferenceUtil;
import util.ReportUtils;
import s4.TimeFormatter;

import tools.GameTypeUtil;
import tools.MouseGuideHelper;

import x3.HandlerUtil;

import session.GameSessionManager;
import n4.HangUpApi;
import api.SessionApi;

import api.ApiCallback;
import e4.ApiClient;
import e4.ErrorInfo;
import e4.ResultCallback;

import request.ControllerIdBody;

import app.util.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity implements the player, touch, config, gamepad, clipboard and sensor callback
 * interfaces itself, so the player, the overlay controllers and the presenter all call back into
 * this one instance. The presenter's view type is HandleListener, which this class also
 * implements.
 */
@SuppressLint("NewApi")
public class BaseGamePlayActivity extends BaseMvpActivity<HandleListener, HandleControlManager>
        implements View.OnClickListener, YokaPlayerListener, TouchCallback, ConfigChangeListener, HandleListener,
        KeyConfigListener, InputConfigListener, SomatosensoryCallback, YokaClipListener,
        ControlEventListener {
    /**
     * These are static, so the current layout id, type and owner uid outlive this instance.
     * applyPlayConfig seeds them from the config, and applyController, editController and
     * setKeyboardIds overwrite them. releaseGame saves the id and type under the
     * RECONNECT_KEYBOARD_* keys, and restoreKeyboardVisibility treats -1 as no layout.
     */
    public static int keyboardUserId;
    public static int keyboardId;
    public static int keyboardType;
    /**
     * Created in initPlayer around the player. It receives generic motion and physical key events
     * and sends rumble to a connected gamepad. It is null before initPlayer, which is why
     * onGenericMotionEvent and onRumble check it.
     */
    public InputHandler inputHandler;
    /**
     * Virtual gamepad built from the on-screen controls. onTouchMove, onStateChanged and
     * onTouchEnd change its stick, trigger and button-flag fields, and the whole state is resent
     * after each change. initGamePlay creates it with controller number 3 and mask 0.
     */
    public ControllerState controllerInput;
    public ConfigPCController configController;
    public ConfigPreviewPanel configPreviewPanel;
    public ImageView guideImage1;
    public ImageView guideImage2;
    public ImageView guideImage3;
    public ImageView guideImage4;
    public ImageView guideImage5;
    public ImageView guideImage6;
    public RelativeLayout maskLayout;
    /**
     * Countdown of the mouse guide dialog. It is reused while non-null and cleared when that
     * dialog is dismissed; releaseGame cancels it.
     */
    public CountDownTimer idleTimer;
    /**
     * Latency last passed to updatePlayState. While it is 0 the next call always posts a state
     * event. Periodic statistics reports pair it with the jitter in each monitoring sample.
     */
    public int lastLatency;
    /**
     * Window of 300 samples. When it is full it becomes currentStats and a new empty window takes
     * its place. currentStats starts with capacity 600 and is what the sticky monitoring event and
     * releaseGame publish.
     */
    public NetworkStats networkStats;
    public NetworkStats currentStats;
    /**
     * Overlay transparency as a percentage from the alpha seek bar. updateOverlayAlpha turns it
     * into view alpha (100 - p) / 100, so 20 gives 0.8. The controller dialog saves it as
     * CURRENT_KEY_ALPHA.
     */
    public int alphaProgress;
    public AlertDialog alphaDialog;
    public MouseGuideHelper mouseGuideHelper;
    /**
     * Copied from the config in applyPlayConfig. When true, initGamePlay restores mouse mode,
     * somatosensory level and keyboard switch from preferences instead of resetting them, and
     * skips the mouse guide and the server tip.
     */
    public boolean isReconnect;
    public SeekBar alphaSeekBar;
    public TextView alphaText;
    /**
     * Set by initGamePlay; restartPlayDelayed does nothing while it is false.
     */
    public boolean mIsPlayerStart;
    /**
     * Sent as the pm query parameter of the stream URL.
     */
    public int playMode;
    public UsbInput usbInput;
    /**
     * True after onGameResume and false after sendCloseEvent. onGamePause posts the hang event
     * only while it is true.
     */
    public boolean foreground;
    /**
     * While set, applyPlayConfig stores tcp in protocol slot 1 instead of the config's transmit
     * mode. retryPlay sets it on ICE failure or the UDP flow limit, and resetWithListener sets it
     * too.
     */
    public boolean forceReconnect;
    public int gameId;
    public TipDialog tipDialog;
    public int mouseMode;
    /**
     * Scheme of the stream URL. updatePlayUrl picks it from StreamConfig.PROTOCOLS by the stored
     * LAST_CONNECT_TYPE, then may force tcp or turn webrtc into ws. Periodic quality reports also
     * carry it.
     */
    public String transmitMode;
    public String gameName;
    /**
     * baseUrl holds scheme, host, port and the fixed query. playUrl appends the size, bitrate and
     * fps parameters from streamConfig. updatePlayUrl rebuilds both.
     */
    public String playUrl;
    public String baseUrl;
    public SocketStartGameResponse.SocketStartGameIp ipInfo;
    public GamePlayConfigBean gameConfig;
    /**
     * Connect code from the config. sendCloseEvent closes the server session with it, and
     * getSessionId exposes it.
     */
    public String sessionId;
    /**
     * userId and tId are loaded from the user_id and t_id preferences the first time a statistics
     * report needs them.
     */
    public String userId;
    public StreamConfig streamConfig;
    public String tId;
    /**
     * Server-side layout binding for this game. loadKeyboardBind and onControllerChanged fill it,
     * resetKeyState clears it, and isControllerMatch compares against it.
     */
    public boolean isBindKeyboard;
    public int boundKeyboardId;
    public SomatosensoryAssistant somatosensoryAssistant;
    public int boundKeyboardType;
    public VibrationHelper vibratorHelper;
    public YokaCapturePlayer player;
    /**
     * Latest hang-up settings. A failed request stores a default HangUpStateRes(0, 0, true).
     */
    public HangUpStateRes hangUpState;
    public YokaCaptureGLSurfaceView surfaceView;
    /**
     * Main-looper handler that posts the hang-up tip. It is non-null only while a manual hang-up
     * timer is pending. The idle listener in initPlayer checks it: while non-null, the idle check
     * is reset instead of prompting.
     */
    public Handler hangUpHandler;
    public RelativeLayout keyboardRoot;
    public GamePlayMenu gamePlayMenu;
    public ControllerEditDialog controllerEditDialog;
    public TextView adjustTip;
    public RelativeLayout adjustLayout;
    public KeyboardPanel keyboardPanel;
    public KeyboardConfigController keyboardConfigController;
    public ConfigViewManager configViewManager;
    /**
     * Written by showControls and hideControls, so reapplyHiddenControls and onControlsRefresh can
     * hide the controls again after they are rebuilt.
     */
    public boolean menuVisible = true;
    /**
     * Bound to the looper of the thread that constructs the activity. The idle countdown, pointer
     * capture, retries and latency labels use it, and onDestroy clears it.
     */
    public final Handler handler = new Handler();
    /**
     * Set when the idle countdown reaches zero and closes the session.
     */
    public boolean isTimeOut = false;
    /**
     * Set when a recharge reminder reports zero remaining time.
     */
    public boolean isRemainTimeEnd = false;
    /**
     * Last status passed to updatePlayState; START until the first report.
     */
    public PlayerStatus mPlayState = PlayerStatus.START;
    /**
     * Kept apart from handler so queued restarts can be cleared on their own; onDestroy clears
     * both.
     */
    public Handler restartHandler = new Handler();
    /**
     * Last clipboard text exchanged in either direction. sendClipboardText skips text equal to it,
     * so text copied from the remote side is not sent back.
     */
    public String lastText = null;
    /**
     * onRecordHandles fills these: the latest request id, and the file array for each request id
     * (boxed as Long).
     */
    public long lastRequestId = 0L;
    public final Map handleCache = new HashMap<>();
    public boolean pendingKeyboard = false;
    public boolean loaded = false;

    /**
     * Returns the presenter that loads, previews, edits and saves keyboard and gamepad layouts for
     * this view.
     */
    @Override
    public HandleControlManager createPresenter() {
        return new HandleControlManager();
    }

    /**
     * Registers with EventBus first, so sticky events such as connect time and recharge reminders
     * are delivered now. If the activity is being recreated, it removes the fragments the system
     * restored. It then starts the hang-up state request. The player is not created here;
     * initGamePlay does that.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 28) {
            DialogUtils.setDisplayCutout(this, false);
        }
        EventBus.getDefault().register(this);
        // commitAllowingStateLoss lets the removal go through even if the state has already been
        // saved.
        if (savedInstanceState != null) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments.size() != 0) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                for (Fragment fragment : fragments) {
                    transaction.remove(fragment);
                }
                transaction.commitAllowingStateLoss();
            }
        }
        loadHangUpState();
    }

    /**
     * Marks the activity as foreground and restarts streaming from playUrl on every resume. After
     * releaseGame has nulled the player, playback is skipped. HangGameEvent(false) is posted on
     * every call.
     */
    public void onGameResume() {
        foreground = true;
        if (player != null) {
            player.start(playUrl, null);
            LogManager.writeLogEntry("onResumeForGamePlay>>>>playUrl>>>" + redactToken(playUrl));
        }
        EventBus.getDefault().post(new HangGameEvent(false));
    }

    /**
     * After sendCloseEvent has cleared foreground, a pause no longer posts the hang event.
     */
    public void onGamePause() {
        if (foreground) {
            EventBus.getDefault().post(new HangGameEvent(true));
        }
    }

    /**
     * super.onDestroy runs first. The sensor helper is then released, and any tip dialog is
     * dismissed with its countdown stopped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (somatosensoryAssistant != null) {
            somatosensoryAssistant.release();
            somatosensoryAssistant = null;
        }
        if (tipDialog != null) {
            tipDialog.dialog.dismiss();
            tipDialog.cancelCountDown();
        }
        // Pending hang-up tips, queued restarts and the idle close countdown are dropped so they
        // cannot fire on a destroyed activity.
        if (hangUpHandler != null) {
            hangUpHandler.removeCallbacksAndMessages(null);
            hangUpHandler = null;
        }
        restartHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Event type 1 is a failed custom gamepad save, shown as a toast with the error message. Type
     * 2 falls back to the game's default layout. Other types are ignored.
     */
    @Override
    public void onHandleError(int eventType, ErrorInfo error) {
        if (eventType == 1) {
            Toast.makeText(this, "自定义手柄保存失败！" + error.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (eventType == 2) {
            getPresenter().loadDefaultHandle(gameId);
        }
    }

    /**
     * Joystick and mouse motion go to inputHandler first. The framework handles them only when it
     * returns false or when it does not exist yet.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (inputHandler != null && inputHandler.onGenericMotion(event)) {
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    /**
     * Requires surfaceView and streamConfig to be set first. initGamePlay sets them through
     * findViewById and applyPlayConfig before calling this.
     */
    public final void initPlayer() {
        // Listeners are attached before anything can start the player, so no status or clip
        // callback is missed.
        player = new YokaCapturePlayer();
        player.setYokaPlayerListener(this);
        player.setYokaClipListener(this);
        // One second after the player is created, pressHotkey sends the lock sync and a left-Alt
        // tap. The Handler is bound to the calling thread.
        new Handler().postDelayed(() -> pressHotkey(), 1000);
        inputHandler = new InputHandler(this, player);
        // The player reports idle durations. Only a report of exactly 60 opens the stop prompt,
        // and only when no hang-up timer is pending.
        player.setUserOperationListener(60000, new UserOperationListener() {
            private Runnable mRunnable;
            // Seconds left on the prompt. It is set to 360 each time the prompt opens, and
            // mRunnable decrements it once per second.
            private int count = 60;

            @Override
            public void onUserIdle(long duration) {
                AdLogger.debug("aaaa", " count:" + duration + " " + (hangUpHandler == null));
                // A pending manual hang-up timer means idling is expected, so the idle check is
                // restarted without a prompt.
                if (hangUpHandler == null) {
                    if (duration == 60) {
                        count = 360;
                        View view = LayoutInflater.from(BaseGamePlayActivity.this).inflate(R.layout.dialog_game_background, null);
                        AlertDialog dialog = new AlertDialog.Builder(BaseGamePlayActivity.this).create();
                        dialog.setView(view);
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        // Continue: closes the prompt, recaptures the pointer, restarts idle
                        // detection and stops the countdown chain by removing and dropping
                        // mRunnable.
                        view.findViewById(R.id.id_cancel).setOnClickListener(v -> {
                            dialog.dismiss();
                            requestMouseCapture();
                            player.resetUserOperationCheck();
                            handler.removeCallbacks(mRunnable);
                            mRunnable = null;
                        });
                        TextView textView = view.findViewById(R.id.id_confirm);
                        textView.setText(getString(R.string.stop_game, count));

                        // Quit: closes the session at once through sendCloseEvent and stops the
                        // countdown.
                        textView.setOnClickListener(v -> {
                            dialog.dismiss();
                            requestMouseCapture();
                            sendCloseEvent();
                            handler.removeCallbacks(mRunnable);
                            mRunnable = null;
                        });
                        DialogUtils.show(dialog);

                        // Each tick shows the new count, so 360 becomes 359 on the first tick. At
                        // 0 it dismisses the prompt if it is still showing and the activity is not
                        // finishing, closes the session and sets isTimeOut. Otherwise it reposts
                        // itself one second later.
                        mRunnable = () -> {
                            textView.setText(getString(R.string.stop_game, --count));
                            if (count == 0) {
                                handler.removeCallbacks(mRunnable);
                                mRunnable = null;
                                requestMouseCapture();
                                if (dialog.isShowing() && !BaseGamePlayActivity.this.isFinishing()) {
                                    dialog.dismiss();
                                }
                                sendCloseEvent();
                                isTimeOut = true;
                                requestMouseCapture();
                                return;
                            }
                            handler.postDelayed(mRunnable, 1000);
                        };
                        handler.postDelayed(mRunnable, 1000);
                    }
                } else {
                    player.resetUserOperationCheck();
                }
            }
        });
        // streamConfig must already be set here, because the mouse sensitivity is read from it.
        surfaceView.setRender(player);
        surfaceView.setMouseSensitivity(streamConfig.getMouseSensitivity());
        // From API 26 the surface becomes focusable without the default focus highlight. Pointer
        // capture needs a focused view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            surfaceView.setFocusable(true);
            surfaceView.setDefaultFocusHighlightEnabled(false);
        }
        // Pointer capture is requested 500 ms later, the same delay requestMouseCapture uses.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    surfaceView.requestPointerCapture();
                }
            }
        }, 500);
        player.setEnabledStats(true);
    }

    /**
     * Logs every status. HANDSHAKE_SUCCESS reapplies the saved screen adjustment (primary render
     * data). Error statuses go through updatePlayState, and the first IDR frame is reported as
     * START. Every status, handled or not, schedules retryPlay one second later, and retryPlay
     * acts only on specific errors.
     */
    @Override
    public void onStatusChanged(PlayerStatus errCode, PlayerUserInfo playerUserInfo) {
        LogManager.writeLogEntry("onYokaPlayerStatusChanged:" + errCode + ":" + playerUserInfo.desc);
        DebugLog.write("onYokaPlayerStatusChanged:" + errCode + ":" + playerUserInfo.desc);
        switch (errCode) {
            case HANDSHAKE_SUCCESS:
                if (streamConfig.getPrimaryRender() != null) {
                    player.setRenderData(streamConfig.getPrimaryRender());
                }
                break;
            case UNKNOW_ERROR:
            case CONNECT_FAILED:
            case PARAM_ERROR:
            case NETWORK_ERROR:
            case DECODER_ERROR:
                updatePlayState(errCode, lastLatency);
                break;
            case RECV_FIRST_IDR:
                updatePlayState(PlayerStatus.START, lastLatency);
                break;
            default:
                break;
        }

        handler.postDelayed(() -> retryPlay(errCode), 1000);
    }

    /**
     * Skipped after releaseGame nulls the player, or while finishing. Network, parameter and
     * decoder errors restart with the same URL.
     */
    public final void retryPlay(PlayerStatus errCode) {
        if (player != null && !isFinishing()) {
            if (errCode == PlayerStatus.NETWORK_ERROR ||
                    errCode == PlayerStatus.PARAM_ERROR ||
                    errCode == PlayerStatus.DECODER_ERROR) {
                player.start(playUrl, null);
                LogManager.writeLogEntry("onYokaPlayerStatusChanged1 replay url>>>>" + redactToken(playUrl));
            }

            // ICE failure and the UDP flow limit set forceReconnect and rerun applyPlayConfig, so
            // protocol slot 1 becomes tcp before the restart. That slot is used when
            // LAST_CONNECT_TYPE is 1, its default.
            if (errCode == PlayerStatus.ICE_FAILURE ||
                    errCode == PlayerStatus.UDP_FLOW_LIMIT) {
                forceReconnect = true;
                applyPlayConfig(gameConfig);
                player.start(playUrl, null);
                LogManager.writeLogEntry("onYokaPlayerStatusChanged2 replay url>>>>" + redactToken(playUrl));
            }
        }
    }

    /**
     * Posts a PlayStateChangeEvent only when it is worth showing: on a status change, on the first
     * value (lastLatency 0), or when latency moves enough. Up to 100, a change of more than 10
     * counts; above 100, a jump from below 100 or a change of more than 100 counts. Example: 40
     * then 55 posts, 40 then 48 does not; 150 then 240 does not, 150 then 260 does. Status and
     * latency are stored either way.
     */
    public final void updatePlayState(PlayerStatus errCode, int delay) {
        if (mPlayState != errCode || lastLatency == 0 || (delay <= 100 && Math.abs(lastLatency - delay) > 10) || (delay > 100 && lastLatency < 100) || (delay > 100 && Math.abs(lastLatency - delay) > 100)) {
            // A null status is stored but never posted.
            if (errCode != null) {
                EventBus.getDefault().post(new PlayStateChangeEvent(errCode.statusCode, delay));
            }
        }
        mPlayState = errCode;
        lastLatency = delay;
    }

    /**
     * The first entry, while streamConfig is enabled, saves the current render data as secondary
     * (the reset target) and clears the flag, so later entries keep that first snapshot. The
     * current data always becomes primary, which the delete button restores. Overlays are hidden
     * while adjusting.
     */
    @Override
    public void showAdjustScreen() {
        adjustTip.setVisibility(View.VISIBLE);
        adjustLayout.setVisibility(View.VISIBLE);
        if (streamConfig.isEnabled()) {
            streamConfig.setEnabled(false);
            streamConfig.setSecondaryRender(player.getRenderData());
        }
        streamConfig.setPrimaryRender(player.getRenderData());
        surfaceView.setOperationMode(OperationMode.ADJUST);
        setControlsVisibility(View.GONE);
    }

    /**
     * Opening the panel also turns the keyboard switch on if keyboard_switch is stored as false,
     * so its fl_keyboard container is visible.
     */
    @Override
    public void toggleKeyboardPanel() {
        if (keyboardPanel.visible) {
            keyboardPanel.setVisible(false);
        } else {
            keyboardPanel.setVisible(true);
            boolean keyBoardOn = PreferenceUtil.getBoolean(this, "keyboard_switch",
                    false);
            if (!keyBoardOn) {
                setKeyboardSwitch(true);
            }
        }
    }

    /**
     * Close button of the keyboard panel; also tells the menu that the keyboard closed.
     */
    public final void closeKeyboardPanel(View view) {
        keyboardPanel.setVisible(false);
        gamePlayMenu.onKeyboardClosed();
    }

    /**
     * Confirm button of the quit dialog built in handleBackPressed.
     */
    public final void onQuitConfirm(View view) {
        sendCloseEvent();
    }

    /**
     * Cancel button of that dialog; it only recaptures the pointer the dialog released.
     */
    public final void onQuitCancel(View view) {
        requestMouseCapture();
    }

    /**
     * Positive button of the recharge reminder. Without canSwitch it opens the buy page; with
     * canSwitch it only recaptures the pointer.
     */
    public final void onRechargeClick(SocketRechargerRemindModel mSocketRemindModel, View view) {
        if (!mSocketRemindModel.mData.canSwitch) {
            openBuyPage();
        } else {
            requestMouseCapture();
        }
    }

    /**
     * Negative button of the recharge reminder. Without canSwitch it only recaptures the pointer;
     * with canSwitch it posts the cancel-switch event through sendPurchaseEvent.
     */
    public final void onRechargeCancelClick(SocketRechargerRemindModel mSocketRemindModel, View view) {
        if (!mSocketRemindModel.mData.canSwitch) {
            requestMouseCapture();
        } else {
            sendPurchaseEvent();
        }
    }

    /**
     * finishAndRemoveTask also drops the task from the recent apps list.
     */
    public final void onExitClick(View view) {
        finishAndRemoveTask();
    }

    /**
     * Opens the system details screen for this package, reached from the microphone-denied dialog
     * in onRequestPermissionsResult.
     */
    public final void openAppSettings(View view) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * Applies the mode to the surface only; mouse_mode_new is not updated here.
     */
    @Override
    public void changeMouseMode(int mouseMode) {
        AdLogger.debug("鼠标模式", "changeMouseMode " + mouseMode);
        surfaceView.setMouseMode(mouseMode);
        Toast.makeText(BaseGamePlayActivity.this, "切换鼠标模式成功！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sensitivity is kept in three places: the live surface, this session's streamConfig and the
     * StreamSettings singleton.
     */
    @Override
    public void changeMouseSensitivity(float sensitivity) {
        surfaceView.setMouseSensitivity(sensitivity);
        streamConfig.setMouseSensitivity(sensitivity);
        StreamSettings.getInstance().setMouseSensitivity(sensitivity);
    }

    /**
     * Any value other than 1 falls back to CENTER_INSIDE. The choice is kept in streamConfig and
     * in the StreamSettings singleton.
     */
    @Override
    public void changeScaleType(int decoder) {
        // 0 适应全屏 1 全屏拉伸
        if (decoder == 1) {
            surfaceView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            surfaceView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        streamConfig.setScaleType(decoder);
        StreamSettings.getInstance().setScaleType(decoder);
    }

    /**
     * Shows or hides every child of keyboardRoot except the video surface, closes the keyboard
     * panel, resets the menu panels and saves the visibility as RECONNECT_KEYBOARD_VISIBLE.
     * restoreKeyboardVisibility reads that value. Needs keyboardRoot, keyboardPanel and
     * gamePlayMenu, which initGamePlay creates.
     */
    @Override
    public void setControlsVisibility(int visibility) {
        for (int i = 0; i < keyboardRoot.getChildCount(); i++) {
            View child = keyboardRoot.getChildAt(i);
            if (!(child instanceof YokaCaptureGLSurfaceView)) {
                child.setVisibility(visibility);
            }
        }
        // When hiding, the current gamepad state is sent once more with false as first argument,
        // where sendControllerState passes true.
        if (visibility == View.GONE && controllerInput != null) {
            player.sendControllerInput(false, controllerInput.controllerNumber, controllerInput.activeGamepadMask,
                    controllerInput.buttonFlags, controllerInput.leftTrigger, controllerInput.rightTrigger,
                    controllerInput.leftStickX, controllerInput.leftStickY, controllerInput.rightStickX,
                    controllerInput.rightStickY, ControllerType.X360);
        }
        if (keyboardPanel.visible) {
            keyboardPanel.setVisible(false);
        }
        gamePlayMenu.resetPanels();
        PreferenceUtil.putBoolean(this, "RECONNECT_KEYBOARD_VISIBLE",
                visibility == View.VISIBLE);
    }

    /**
     * Both this method and onControlsRefresh re-hide the controls after a rebuild if the user had
     * hidden them with hideControls.
     */
    public void reapplyHiddenControls() {
        if (!menuVisible) {
            hideControls();
        }
    }

    public void onControlsRefresh() {
        if (!menuVisible) {
            hideControls();
        }
    }

    /**
     * When switching off, an open panel is closed first. The container's visibility follows the
     * switch, which is saved as keyboard_switch for reconnects.
     */
    @Override
    public void setKeyboardSwitch(boolean open) {
        if (!open && keyboardPanel.visible) {
            keyboardPanel.setVisible(false);
        }
        findViewById(R.id.fl_keyboard).setVisibility(open ? View.VISIBLE : View.GONE);
        PreferenceUtil.putBoolean(this, "keyboard_switch", open);
    }

    /**
     * Pushes the current quality to the running stream without a restart. fps comes from the
     * resolution's FpsEnum, or 60 when it has none. Bitrate is the text after the last '=' of the
     * bitrate parameter, or 8 when that does not parse. Width and height come from the size
     * parameter after its first three characters.
     */
    @Override
    public void justQualityFps() {
        int mFps;
        FpsEnum fps = streamConfig.getResolution().getFps();
        if (fps != null) {
            mFps = fps.getValue();
        } else {
            mFps = 60;
        }
        // Example: a bitrate parameter ending in '=12' gives quality 12.0.
        String[] bitRate = streamConfig.getBitrateParam().split("=");
        String bitRateStr = bitRate[bitRate.length - 1];
        float quality;
        try {
            quality = Float.parseFloat(bitRateStr);
        } catch (NumberFormatException e) {
            LogManager.writeLogEntry("justQualityFps>>>error>>" + e.getMessage());
            System.out.println(e.getMessage());
            quality = 8;
        }
        AdLogger.debug("justQualityFps", "resolution=" + streamConfig.getSizeParam() + "quality=" + quality + " fps=" + mFps);
        // Example: '&s=1600x900' becomes '1600x900', then width 1600 and height 900.
        String[] sizes = streamConfig.getSizeParam().substring(3).split("x");
        GameSessionManager.getInstance().setResolution(GameSessionManager.getInstance().getResolution(gameConfig));
        GameSessionManager.getInstance().setRefreshRate(new RefreshRateBean(streamConfig.getResolution().getFps().getMonitor()));
        player.sendUpdateVideoProp(quality, Integer.valueOf(sizes[0]), Integer.valueOf(sizes[1]), mFps);
    }

    @Override
    public void quitGame() {
        sendCloseEvent();
    }

    /**
     * The menu label is updated through handler. Only positive latencies reach updatePlayState,
     * which keeps the current status.
     */
    @Override
    public void onLatencyUpdate(int latency) {
        handler.post(() -> setLatency(latency));
        if (latency > 0) {
            updatePlayState(mPlayState, latency);
        }
    }

    @Override
    public void restartPlayDelayed() {
        // Does nothing until initGamePlay has run. Each call posts its own restart 500 ms
        // later; calls are not merged.
        if (!mIsPlayerStart) {
            return;
        }
        // restartPlay rebuilds the URL from the current settings before starting.
        restartHandler.postDelayed(() -> restartPlay(), 500);
    }

    /**
     * Replaces the config and rebuilds the URL, then schedules a restart. Before initGamePlay only
     * the config changes.
     */
    public void updateGamePlay(GamePlayConfigBean gamePlayConfigBean) {
        applyPlayConfig(gamePlayConfigBean);
        restartPlayDelayed();
    }

    /**
     * Ignored while the preview panel is attached. x and y are scaled by 32766 and cast to short:
     * 1.0 gives 32766, -0.5 gives -16383. Type 13107 sets the left stick and 17476 the right; any
     * other type changes nothing but still resends the state.
     */
    @Override
    public void onTouchMove(float x, float y, int type) {
        if (configPreviewPanel != null && configPreviewPanel.isAttached()) {
            return;
        }
        if (type == 13107) {
            controllerInput.leftStickX = (short) (x * 32766);
            controllerInput.leftStickY = (short) (y * 32766);
        } else if (type == 17476) {
            controllerInput.rightStickX = (short) (x * 32766);
            controllerInput.rightStickY = (short) (y * 32766);
        }
        sendControllerState();
    }

    /**
     * Ignored while previewing. Codes 10000, 10001 and 10004 become remote mouse buttons 1, 3 and
     * 2. Any code not handled here goes out as a keyboard event, as pressHotkey does with 226.
     */
    @Override
    public void onToggle(boolean on, int keyCode) {
        if (configPreviewPanel != null && configPreviewPanel.isAttached()) {
            return;
        }
        if (keyCode == 10000) {
            player.sendMouseButton(on, (byte) 1);
        } else if (keyCode == 10001) {
            player.sendMouseButton(on, (byte) 3);
        } else if (keyCode == 10004) {
            player.sendMouseButton(on, (byte) 2);
        } else if (keyCode == 10002) {
            // Codes 10002 and 10003 send one scroll step, 0x01 or 0xffff. The step is sent on
            // every call whatever on is.
            player.sendMouseScroll((char) 0x01);
        } else if (keyCode == 10003) {
            player.sendMouseScroll((char) 0xffff);
        } else {
            player.sendKeyboardEvent(keyCode, on);
        }
    }

    /**
     * Only the sticks are centred; triggers and buttons keep what onStateChanged last set.
     */
    @Override
    public void onTouchEnd() {
        // All sticks are released: both return to the centre.
        controllerInput.leftStickX = controllerInput.leftStickY = 0;
        controllerInput.rightStickX = controllerInput.rightStickY = 0;
        sendControllerState();
    }

    /**
     * Ignored while previewing. Flag 4369 sets the left trigger to 0xff or 0, and 8738 the right
     * trigger. Any other flag is a button mask.
     */
    @Override
    public void onStateChanged(boolean on, int flag) {
        if (configPreviewPanel != null && configPreviewPanel.isAttached()) {
            return;
        }
        if (flag == 4369) {
            controllerInput.leftTrigger = (byte) (on ? 0xff : 0);
        } else if (flag == 8738) {
            controllerInput.rightTrigger = (byte) (on ? 0xff : 0);
        } else {
            if (on) {
                // Buttons are ORed in on press and cleared with AND NOT on release, so several can
                // be held. Example: pressing 0x1000 then 0x2000 gives 0x3000, and releasing 0x1000
                // leaves 0x2000.
                controllerInput.buttonFlags = (short) (controllerInput.buttonFlags | ((short) flag));
            } else {
                controllerInput.buttonFlags = (short) (controllerInput.buttonFlags & (~((short) flag)));
            }
        }
        sendControllerState();
    }

    /**
     * Sends the whole virtual gamepad as an X360 controller; each change resends every field.
     */
    public final void sendControllerState() {
        player.sendControllerInput(true, controllerInput.controllerNumber, controllerInput.activeGamepadMask,
                controllerInput.buttonFlags, controllerInput.leftTrigger, controllerInput.rightTrigger,
                controllerInput.leftStickX, controllerInput.leftStickY, controllerInput.rightStickX,
                controllerInput.rightStickY, ControllerType.X360);
    }

    /**
     * Together-play mode 5 leaves at once with result code 10 and no prompt. Other modes ask
     * first, with a PC-specific message for PC games, and only the confirm button closes the
     * session.
     */
    public void handleBackPressed() {
        if (gameConfig.getTogetherPlayMode() == 5) {
            setResult(10);
            finish();
        } else {
            String message = GameTypeUtil.isPc(gameId) ?
                    getString(R.string.confirm_quit_pc) :
                    getString(R.string.confirm_quit_game);

            DialogUtils.show(DialogFactory.createConfirmDialog(this, message, getString(R.string.confirm),
                    getString(R.string.cancel),
                    null,
                    this::onQuitConfirm,
                    this::onQuitCancel));
        }
    }

    /**
     * With a physical gamepad connected, the values go to inputHandler, with the high and trigger
     * values shifted into the upper byte (h = 3 becomes 768).
     */
    @Override
    public void onRumble(int l, int h, int trigger) {
        AdLogger.debug(BaseGamePlayActivity.class.getSimpleName(),
                "onYokaPlayerRumbleEvent: " + l + " " + h + " " + trigger);
        if (inputHandler != null && DeviceInputUtil.getInstance().isGamepadConnected()) {
            AdLogger.debug(BaseGamePlayActivity.class.getSimpleName(),
                    "onYokaPlayerRumbleEvent: 手柄");
            inputHandler.rumble((short) l, (short) (h << 8), (short) (trigger << 8));
        } else {
            // Without a gamepad, a nonzero simulate_handle_vibrator level makes the phone vibrate
            // for 500 with amplitude level * 255 / 10, so level 4 gives 102. Level 0 does nothing.
            // The helper is created on first use.
            int simulateHandleVibrator = PreferenceUtil.getInt(this,
                    "simulate_handle_vibrator", 0);
            if (simulateHandleVibrator != 0) {
                if (vibratorHelper == null) {
                    vibratorHelper = new VibrationHelper(this);
                }
                vibratorHelper.vibrate(500, simulateHandleVibrator * 255 / 10);
            }
        }
    }

    /**
     * Handles text copied on the remote side. Anything longer than 5000 characters is refused with
     * a toast. Otherwise the text is stored in lastText, so sendClipboardText will not send it
     * back, placed on the phone clipboard, and a reminder is shown on the UI thread. Any
     * exception, including from null text, is only logged.
     */
    @Override
    public void onClipCopyText(String text) {
        try {
            if (text.length() > 5000) {
                Toast.makeText(this, ResourceUtils.getString(R.string.copy_text_limit), Toast.LENGTH_SHORT).show();
                return;
            }
            this.lastText = text;
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null, text);
            clipboardManager.setPrimaryClip(clipData);
            HandlerUtil.runOnUiThread(this::showCopyReminder);
        } catch (Exception e) {
            LogManager.writeLogEntry("onYokaClipCopyText>>>error>>" + e.getMessage());
            AdLogger.error(e);
        }
    }

    @Override
    public void onClipEvent(long requestId, ClipInfo info) {
    }

    public final void showCopyReminder() {
        Toast.makeText(this, ResourceUtils.getString(R.string.copy_reminder), Toast.LENGTH_SHORT).show();
    }

    /**
     * Keeps the newest request id, and the file list for each request in handleCache.
     */
    @Override
    public void onRecordHandles(long requestId, String[] handleFiles) {
        this.lastRequestId = requestId;
        handleCache.put(requestId, handleFiles);
    }

    @Override
    public void onFrameStats(long packetCount, int frameCount, int rate) {
    }

    @Override
    public void onVideoStats(VideoStats videoStats) {

    }

    /**
     * Resets the stored resolution and refresh choice to default, then posts a type-1 status
     * event. onCloudPcStatusTypeEvent finishes the activity for any type.
     */
    @Override
    public void onPlayerExit(long time) {
        StreamSettings.getInstance().setResolutionRefresh(ResolutionRefreshBean.getDefault());
        CloudPcStatusTypeEvent event = new CloudPcStatusTypeEvent();
        event.setType(1);
        EventBus.getDefault().post(event);
    }

    /**
     * Called after dialogs and menu actions. Pointer capture is requested on the surface 500 ms
     * later from API 26 on, and nothing happens below it. A null surface is skipped.
     */
    private void requestMouseCapture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (surfaceView != null) {
                        surfaceView.requestPointerCapture();
                    }
                }
            }, 500);
        }
    }

    public void onResumeConfig() {
        requestMouseCapture();
    }

    @Override
    public void onMouseMove(int x, int y) {
        player.sendMouseMoveEvent((short) x, (short) y);
    }

    /**
     * Asks the server which layout is bound to this game. Success stores id, type and flag;
     * failure clears them through resetKeyState. initGamePlay calls it for non-PC games only.
     */
    public void loadKeyboardBind() {
        ApiClient.getInstance().getService().getBindKeyboard(String.valueOf(gameId)).enqueue(new ResultCallback<BindKeyModel>() {
            @Override
            public void onFailure(ErrorInfo error) {
                resetKeyState();
            }

            @Override
            public void onSuccess(BindKeyModel mResult) {
                boundKeyboardId = mResult.data.keyboardId;
                boundKeyboardType = mResult.data.keyboardType;
                isBindKeyboard = mResult.data.is_bind_keyboard;
            }
        });
    }

    /**
     * Saves the layout through the presenter, then redraws the keyboard config view.
     */
    @Override
    public void onKeyboardConfigChanged(KeyBoardModel.KeyBoardBaseBean keyBoardBaseBean) {
        getPresenter().updateKeyboard(keyBoardBaseBean);
        keyboardConfigController.refresh();
    }

    /**
     * The player asks for the soft keyboard; isDown is only logged. showKeyboardPanel runs on
     * handler and does nothing when DeviceInputUtil reports device 257 or in together-play mode 5.
     */
    @Override
    public void onKeyboardEvent(KeyboardEventInfo info, boolean isDown) {
        AdLogger.debug("onYokaPlayerKeyboardEvent", info.toString() + "--" + isDown);
        handler.post(this::showKeyboardPanel);
    }

    /**
     * Reports without ReportType are ignored, and a JSON error is only logged. The type picks an
     * event code and label; unknown types are still reported with empty ones. Every ReportData
     * field is copied as a string and sent with tid and UserId.
     */
    @Override
    public void onStatisticsMsg(StatisticsSource source, JSONObject report) {
        AdLogger.info("onYokaPlayerStatisticsMsg", source + "-----" + report.toString());
        try {
            if (report.has("ReportType")) {
                String type = report.getString("ReportType");
                String event;
                int eventEnum;
                String label;
                // Two steps: the name becomes a number, then the number becomes an event code and
                // label, with -1 for unknown names.
                switch (type) {
                    case "ClientStart":
                        eventEnum = 0;
                        break;
                    case "ClientConnect":
                        eventEnum = 1;
                        break;
                    case "ClientDisconnect":
                        eventEnum = 2;
                        break;
                    case "CliPeriodReport":
                        eventEnum = 3;
                        break;
                    case "ClientSummary":
                        eventEnum = 4;
                        break;
                    default:
                        eventEnum = -1;
                        break;
                }
                switch (eventEnum) {
                    case 0:
                        event = "mobile_zjqd";
                        label = "启动参数";
                        break;
                    case 1:
                        event = "mobile_zjlj";
                        label = "连接建立";
                        break;
                    case 2:
                        event = "mobile_ljsb";
                        label = "连接中断/黑屏";
                        break;
                    case 3:
                        event = "mobile_zlds";
                        label = "质量定时";
                        // Periodic reports also feed the monitoring windows. JitterAvg is
                        // truncated to int, so 12.7 becomes 12.
                        int jitter = (int) report.getJSONObject("ReportData").getDouble("JitterAvg");
                        // Jitter reaches the mouse guide only for quality levels above 1.
                        if (streamConfig.getQualityLevel() > 1) {
                            mouseGuideHelper.updateJitter(jitter);
                        }
                        // Each sample pairs the last latency (lastLatency) with this jitter.
                        networkStats.addSample(lastLatency, jitter);
                        currentStats.addSample(lastLatency, jitter);
                        // Both windows get each sample. When the 300-sample one fills, it becomes
                        // currentStats and a new empty one starts. The sticky event then carries
                        // the stats to subscribers.
                        if (networkStats.isFull()) {
                            currentStats = networkStats;
                            networkStats = new NetworkStats(300);
                        }
                        EventBus.getDefault().postSticky(new StreamMonitoringEvent(currentStats.getMonitoringBean()));
                        break;
                    case 4:
                        event = "mobile_jsbg";
                        label = "结束报告";
                        break;
                    default:
                        event = "";
                        label = "";
                        break;
                }

                Map map = new HashMap<>();
                JSONObject data = report.getJSONObject("ReportData");
                Iterator<String> iterator = data.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    map.put(key, "" + data.get(key));
                }
                // Read only once each; a missing preference gives an empty string.
                if (userId == null) {
                    userId = PreferenceUtil.getString(this, "user_id", "");
                }
                if (tId == null) {
                    tId = PreferenceUtil.getString(this, "t_id", "");
                }
                map.put("tid", tId);
                map.put("UserId", userId);
                // transmit_mode is added to periodic quality reports only, and only when set.
                if (TextUtils.equals(event, "mobile_zlds") && !TextUtils.isEmpty(transmitMode)) {
                    map.put("transmit_mode", transmitMode);
                }
                ReportUtils.report(this, event, label, map);
                AdLogger.debug("report", map.toString());
            }
        } catch (JSONException e) {
            LogManager.writeLogEntry("onYokaPlayerStatisticsMsg>>>error>>" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Clears the server binding: no flag, id 0 and type 0.
     */
    public void resetKeyState() {
        isBindKeyboard = false;
        boundKeyboardType = 0;
        boundKeyboardId = 0;
    }

    /**
     * Must run once the layout with these view ids exists. Order matters: surfaceView is found and
     * applyPlayConfig sets streamConfig and the URL before initPlayer uses them. inputHandler must
     * exist before HandleRockerView, and gamePlayMenu before applyController, the mode handling
     * and the guides. It does not start playback; onGameResume, restartPlay and retryPlay call
     * player.start.
     */
    public void initGamePlay(GamePlayConfigBean gamePlayConfigBean) {
        AdLogger.debug("initGamePlayView", "initGamePlayView");
        mIsPlayerStart = true;
        // USB mouse input goes straight to the player. Each callback checks player because
        // releaseGame nulls it.
        usbInput = new UsbInputHandler(this);
        usbInput.setListener(new UsbInputListener() {
            @Override
            public void onScroll(char value) {
                if (player != null) {
                    player.sendMouseScroll(value);
                }
            }

            @Override
            public void onMove(short factorX, short factorY) {
                if (player != null) {
                    player.sendMouseMoveEvent(factorX, factorY);
                }
            }

            @Override
            public void onButton(boolean pressed, byte button) {
                if (player != null) {
                    player.sendMouseButton(pressed, button);
                }
            }
        });
        usbInput.start();
        surfaceView = findViewById(R.id.surface_view);
        applyPlayConfig(gamePlayConfigBean);
        // PC games skip the layout binding lookup.
        if (!GameTypeUtil.isPc(gameId)) {
            loadKeyboardBind();
        }
        initPlayer();

        FrameLayout root = findViewById(R.id.id_root_view);
        adjustTip = findViewById(R.id.id_adjust_screen_tip);

        // Two span objects are needed because setting the same span again only moves it. Index
        // ranges 7–9 and 17–19 (end exclusive) of the tip are coloured.
        ForegroundColorSpan focusColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.c_2BABE7));
        ForegroundColorSpan focusColorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.c_2BABE7));

        SpannableString ss = new SpannableString(getString(R.string.adjust_screen_tip));
        ss.setSpan(focusColorSpan, 7, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(focusColorSpan1, 17, 19, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        adjustTip.setText(ss);
        adjustLayout = findViewById(R.id.id_adjust_screen_layout);
        findViewById(R.id.id_adjust_screen_delete).setOnClickListener(this);
        findViewById(R.id.id_adjust_screen_reset).setOnClickListener(this);
        findViewById(R.id.id_adjust_screen_select).setOnClickListener(this);
        HandleRockerView handleRockerView = new HandleRockerView(inputHandler, root, this);
        keyboardRoot = findViewById(R.id.id_keyboard_root);
        // The preview panel is created once and reused on later calls.
        if (configPreviewPanel == null) {
            configPreviewPanel = new ConfigPreviewPanel(this, findViewById(R.id.id_root_view));
        }
        // The presenter gets this activity as its three listeners, the overlay root, the preview
        // layout, the rocker view and streamConfig.
        getPresenter().initControllers(this, this, this, keyboardRoot, configPreviewPanel.getPreviewLayout(), handleRockerView, streamConfig);
        keyboardConfigController = new KeyboardConfigController(this, root, this);
        keyboardConfigController.init();
        configViewManager = new ConfigViewManager(this, root, this);
        configViewManager.init();
        configController = new ConfigPCController(this, root);
        controllerInput = new ControllerState();
        controllerInput.controllerNumber = 3;
        controllerInput.activeGamepadMask = 0;

        keyboardPanel = new KeyboardPanel(this, findViewById(R.id.fl_keyboard), this::closeKeyboardPanel);
        gamePlayMenu = new GamePlayMenu(this, root);
        gamePlayMenu.attach(streamConfig, 1);

        // Applies the layout stored in streamConfig with index 1, so it is not reported to the
        // server. applyController overwrites the static ids whenever this id is not negative, and
        // the second apply below then uses those ids.
        MyControllerBean myControllerBean = new MyControllerBean();
        myControllerBean.file_uid = keyboardUserId;
        myControllerBean.controllerID = streamConfig.getControllerId();
        myControllerBean.controllerType = streamConfig.getControllerType();
        applyController(myControllerBean, 1);

        // Together-play modes: 3 shows the spectator layout; 1 and 2 sync the projection buttons
        // with the screening flag; 4 turns screening off first; 5 hides menu and keyboard; 6 shows
        // a back-to-app button.
        if (gameConfig.getTogetherPlayMode() == 3) {
            initPanelView();
        } else if (gameConfig.getTogetherPlayMode() == 1 || gameConfig.getTogetherPlayMode() == 2) {
            updateScreeningState();
        } else if (gameConfig.getTogetherPlayMode() == 4) {
            gameConfig.setScreening(false);
            updateScreeningState();
        } else if (gameConfig.getTogetherPlayMode() == 5) {
            hideKeyboardForMode();
        } else if (gameConfig.getTogetherPlayMode() == 6) {
            gamePlayMenu.showBackApp();
        }

        // Any together-play mode above 0 hides the hang-up button.
        if (gameConfig.getTogetherPlayMode() > 0) {
            gamePlayMenu.hideHangUpButton();
        }

        // Each session starts a new 300-sample window.
        networkStats = new NetworkStats(300);
        String stringSp = PreferenceUtil.getString(this, "sp_stream_monitoring", "");
        if (!TextUtils.isEmpty(stringSp)) {
            Gson gson = new Gson();
            StreamMonitoringBean fromJson = gson.fromJson(stringSp, StreamMonitoringBean.class);
            // Saved monitoring stats are restored only when they belong to the current t_id.
            // Otherwise, or when nothing was saved, a fresh window of 600 samples starts.
            // releaseGame writes these values.
            if (fromJson.getTid().equals(PreferenceUtil.getString(this, "t_id", ""))) {
                currentStats = new NetworkStats(fromJson, 600);
            } else {
                currentStats = new NetworkStats(600);
            }
        } else {
            currentStats = new NetworkStats(600);
        }
        // Posted sticky, so subscribers that register later still get the latest stats.
        EventBus.getDefault().postSticky(new StreamMonitoringEvent(currentStats.getMonitoringBean()));

        // A connected mouse forces pointer mode 1 and saves it.
        if (DeviceInputUtil.getInstance().isMouseConnected()) {
            resetMouseToPointer();
        }

        // On a fresh connection without a mouse and with a nonzero config mode, getNewMouseMode
        // maps config 2 to 4 and anything else to 1. Otherwise the saved mouse_mode_new is used, 1
        // by default.
        int newMouseMode;
        if (!isReconnect && mouseMode != 0 && !DeviceInputUtil.getInstance().isMouseConnected()) {
            newMouseMode = getNewMouseMode();
        } else {
            newMouseMode = PreferenceUtil.getInt(this, "mouse_mode_new", 1);
        }
        mouseMode = newMouseMode;
        // Only the low three bits are saved; for example 12 is saved as 4.
        PreferenceUtil.putInt(this, "mouse_mode_new", newMouseMode & 0x07);

        // The first launch shows the step-by-step guide and sets isGuide. Later fresh connections
        // show the mouse mode dialog, which also applies the mode. Reconnects apply the mode
        // directly below.
        if (PreferenceUtil.getBoolean(this, "isGuide", false)) {
            if (!isReconnect) {
                showMouseGuideDialog(mouseMode & 0x07);
            }
        } else {
            showUseGuide();
            PreferenceUtil.putBoolean(this, "isGuide", true);
        }

        if (isReconnect) {
            AdLogger.debug("鼠标模式", "mIsReconnect " + mouseMode);
            surfaceView.setMouseMode(mouseMode);
        }

        // The sensor helper is created once. On reconnect its level comes from
        // somatosensory_assistance; otherwise that preference and the simulated vibration level
        // are reset to 0.
        if (somatosensoryAssistant == null) {
            somatosensoryAssistant = new SomatosensoryAssistant(this, player);
        }
        if (isReconnect) {
            int somatosensoryAssistance = PreferenceUtil.getInt(this,
                    "somatosensory_assistance", 0);
            somatosensoryAssistant.setAssistanceLevel(somatosensoryAssistance);
        } else {
            PreferenceUtil.putInt(this, "somatosensory_assistance", 0);
        }

        // A fresh connection turns the simulated vibration off, so onRumble stays silent without a
        // gamepad.
        if (!isReconnect) {
            PreferenceUtil.putInt(this, "simulate_handle_vibrator", 0);
        }

        // Reconnects restore keyboard_switch (default on); fresh connections always turn it on.
        if (isReconnect) {
            boolean keyBoardOn = PreferenceUtil.getBoolean(this, "keyboard_switch", true);
            setKeyboardSwitch(keyBoardOn);
        } else {
            setKeyboardSwitch(true);
        }
        // Applies the current static layout again when its id is positive, with index 1, so
        // nothing is reported.
        if (keyboardId > 0) {
            MyControllerBean bean = new MyControllerBean();
            bean.file_uid = keyboardUserId;
            bean.controllerID = keyboardId;
            bean.controllerName = "";
            bean.controllerType = keyboardType;
            applyController(bean, 1);
        }

        // The server tip is shown only on fresh connections.
        if (!isReconnect) {
            loadTip();
        }
        // Created last; periodic statistics reports pass it jitter once it exists.
        mouseGuideHelper = new MouseGuideHelper(this, root, isReconnect);
    }

    public final void initPanelView() {
        gamePlayMenu.showSpectatorLayout();
    }

    /**
     * Reapplies the menu's current controller with the static ids and index 1, so nothing is
     * reported. Nothing is applied when there is no menu or no controller.
     */
    public void refreshController() {
        MyControllerBean controller;
        if (gamePlayMenu != null) {
            controller = gamePlayMenu.getController();
        } else {
            controller = null;
        }
        if (controller != null) {
            controller.file_uid = keyboardUserId;
            controller.controllerID = keyboardId;
            controller.controllerType = keyboardType;
        }
        applyController(controller, 1);
    }

    /**
     * Used for together-play mode 5: the menu and the keyboard container are hidden.
     */
    public final void hideKeyboardForMode() {
        gamePlayMenu.hideMenu();
        findViewById(R.id.fl_keyboard).setVisibility(View.GONE);
    }

    /**
     * Every overlay child except the video surface gets the alpha; a progress of 35 gives 0.65.
     */
    public void updateOverlayAlpha() {
        for (int i = 0; i < keyboardRoot.getChildCount(); i++) {
            View child = keyboardRoot.getChildAt(i);
            if (!(child instanceof YokaCaptureGLSurfaceView)) {
                child.setAlpha((100 - alphaProgress) / 100f);
            }
        }
    }

    public final void updateScreeningState() {
        gamePlayMenu.updateProjectionButtons(gameConfig.isScreening());
    }

    public void showDefault(String text) {
        HandlerUtil.runOnUiThread(() -> {
        });
    }

    /**
     * Index 1 marks the given controller as bound to this game; any other index clears the
     * binding.
     */
    public void onControllerChanged(MyControllerBean controllerBean, int index) {
        if (index == 1) {
            isBindKeyboard = true;
            boundKeyboardType = controllerBean.controllerType;
            boundKeyboardId = controllerBean.controllerID;
        } else {
            resetKeyState();
        }
    }

    /**
     * Shows the server's gamepad layout if any of its direction, rocker, key or half-screen rocker
     * lists is non-empty. A null result or all-empty lists fall back to the default layout for
     * gameId.
     */
    @Override
    public void onHandleUpdate(HandleModel.HandleBean result) {
        if (result != null && result.handleListBean != null) {
            List<HandleModel.DirectionBean> directionList = result.handleListBean.directionList;
            if (directionList != null && directionList.size() > 0) {
                getPresenter().showHandleItem(gameId, result);
                return;
            }

            List<HandleModel.RockerBean> rockerList = result.handleListBean.rockerList;
            if (rockerList != null && rockerList.size() > 0) {
                getPresenter().showHandleItem(gameId, result);
                return;
            }

            List<HandleModel.KeyBean> keyList = result.handleListBean.keyList;
            if (keyList != null && keyList.size() > 0) {
                getPresenter().showHandleItem(gameId, result);
                return;
            }

            List<HandleModel.HalfScreenRockerBean> halfScreenRockerList = result.handleListBean.halfScreenRockerList;
            if (halfScreenRockerList != null && halfScreenRockerList.size() > 0) {
                getPresenter().showHandleItem(gameId, result);
                return;
            }
        }
        getPresenter().loadDefaultHandle(gameId);
    }

    public void sendKeyboardText(KeyBoardModel.KeyBoardTextBean textBean) {
        keyboardConfigController.applyKeyText(textBean);
    }

    /**
     * Sets the static ids with owner uid 0 and tells the menu. The layout itself is not applied
     * here.
     */
    public void setKeyboardIds(int id, int types) {
        keyboardType = types;
        keyboardId = id;
        keyboardUserId = 0;
        gamePlayMenu.setControllerId(id);
    }

    /**
     * Saves the gamepad layout through the presenter, then redraws its config view.
     */
    @Override
    public void onHandleConfigChanged(HandleModel.HandleBaseBean result) {
        getPresenter().updateHandle(gameId, result);
        configViewManager.refresh();
    }

    /**
     * The type argument is not used; the PC config view is simply redrawn.
     */
    @Override
    public void refreshConfigPc(int type) {
        configController.refresh();
    }

    /**
     * Needs somatosensoryAssistant, which initGamePlay creates.
     */
    @Override
    public void setSomatosensoryAssistance(int level) {
        somatosensoryAssistant.setAssistanceLevel(level);
    }

    /**
     * The presenter prepares, the gamepad config view is shown, and its menu actions go to
     * handleHandleMenuAction.
     */
    public void startHandleConfig() {
        getPresenter().prepareHandleConfig();
        configViewManager.show();
        configViewManager.setOnActionListener(this::handleHandleMenuAction);
    }

    /**
     * Same flow for keyboards, with actions going to handleKeyboardMenuAction.
     */
    public void startKeyboardConfig() {
        getPresenter().prepareKeyboardConfig();
        keyboardConfigController.show();
        keyboardConfigController.setOnActionListener(this::handleKeyboardMenuAction);
    }

    /**
     * Gamepad menu: 1 opens a new-layout dialog with type 1 and index 0; 2 clears the keyboard
     * views through the presenter; 3 refreshes the current layout and the PC config view. Other
     * values are ignored.
     */
    public final void handleHandleMenuAction(int index) {
        if (index == 1) {
            showControllerDialog(1, 0, null);
        } else if (index == 2) {
            getPresenter().clearKeyboardViews();
        } else if (index == 3) {
            getPresenter().refreshCurrent();
            configController.refresh();
        }
    }

    /**
     * Keyboard menu uses 10, 11 and 12: a new keyboard dialog; resetting alpha to 20 and clearing
     * views; refreshing the current layout and PC config view.
     */
    public final void handleKeyboardMenuAction(int index) {
        switch (index) {
            case 10:
                showControllerDialog(0, 0, null);
                break;
            case 11:
                resetAlphaProgress();
                getPresenter().clearKeyboardViews();
                break;
            case 12:
                getPresenter().refreshCurrent();
                configController.refresh();
                break;
            default:
                break;
        }
    }

    /**
     * While editing an existing keyboard layout, action 10 opens the dialog with id 0 for indices
     * 0 and 2, with the layout's own id for index 1, and not at all for other indices. Action 11
     * resets alpha and clears the gamepad views; 12 refreshes.
     */
    public final void handleKeyboardEditAction(int index, MyControllerBean controller, int action) {
        switch (action) {
            case 10:
                if (index != 0 && index != 2) {
                    if (index == 1) {
                        showControllerDialog(0, controller.controllerID, controller);
                    }
                    break;
                }
                showControllerDialog(0, 0, controller);
                break;
            case 11:
                resetAlphaProgress();
                getPresenter().clearHandleViews();
                break;
            case 12:
                getPresenter().refreshCurrent();
                break;
            default:
                break;
        }
    }

    /**
     * Gamepad editing uses actions 1, 2 and 3. Action 1 opens the dialog by the same index rule as
     * for keyboards. Action 2 clears keyboard views and loads the default controller with 2;
     * action 3 loads it with 3 and refreshes.
     */
    public final void handleHandleEditAction(int index, MyControllerBean controller, int action) {
        if (action == 1) {
            if (index == 0 || index == 2) {
                showControllerDialog(1, 0, controller);
            } else if (index == 1) {
                showControllerDialog(1, controller.controllerID, controller);
            }
        } else if (action == 2) {
            getPresenter().clearKeyboardViews();
            getPresenter().loadDefaultController(gameId, 2);
        } else if (action == 3) {
            getPresenter().loadDefaultController(gameId, 3);
            getPresenter().refreshCurrent();
        }
    }

    /**
     * A Delete key press also goes to the PC config view before normal handling. Events that
     * handleKeyEvent does not consume fall back to the framework.
     */
    public boolean handleDispatchKeyEvent(KeyEvent event) {
        AdLogger.debug("BaseGamePlayActivity", "dispatchKeyEvent: " + event.getKeyCode() + "--" + event.getAction());
        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            configController.onDeleteKey();
        }
        return handleKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    /**
     * Unknown devices return false so the framework handles the event.
     */
    public final boolean handleKeyEvent(KeyEvent event) {
        InputDevice inputDevice = InputDevice.getDevice(event.getDeviceId());
        if (inputDevice == null) {
            return false;
        }
        // Events from virtual devices also collapse an expanded menu and are left to the
        // framework.
        if (inputDevice.isVirtual()) {
            if (gamePlayMenu != null && gamePlayMenu.isExpanded()) {
                gamePlayMenu.collapseMenu();
            }
            return false;
        }

        // 鼠标按键映射为远端鼠标按键
        boolean isMouse = DeviceInputUtil.getInstance().hasSource(inputDevice.getSources(), InputDevice.SOURCE_MOUSE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            isMouse = isMouse || DeviceInputUtil.getInstance().hasSource(inputDevice.getSources(), InputDevice.SOURCE_MOUSE_RELATIVE);
        }
        int keyCode;
        // This runs before the plain back mapping and needs the flags to equal FLAG_FROM_SYSTEM
        // exactly. Such back events become button 3 instead of 4.
        if (isMouse && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getFlags() == KeyEvent.FLAG_FROM_SYSTEM) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                player.sendMouseButton(true, (byte) 3);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                player.sendMouseButton(false, (byte) 3);
            }
            return true;
        }

        // Mouse back, forward and menu become remote buttons 4, 5 and 2, and both down and up are
        // consumed.
        if (isMouse && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                player.sendMouseButton(true, (byte) 4);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                player.sendMouseButton(false, (byte) 4);
            }
            return true;
        } else if (isMouse && event.getKeyCode() == KeyEvent.KEYCODE_FORWARD) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                player.sendMouseButton(true, (byte) 5);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                player.sendMouseButton(false, (byte) 5);
            }
            return true;
        } else if (isMouse && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                player.sendMouseButton(true, (byte) 2);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                player.sendMouseButton(false, (byte) 2);
            }
            return true;
        }

        // Virtual hard keys and system keys stay with the framework.
        if ((event.getFlags() & KeyEvent.FLAG_VIRTUAL_HARD_KEY) != 0) {
            return false;
        }
        if (KeyCodeMapper.isSystemKey(event.getKeyCode())) {
            return false;
        }

        // Everything else goes out as a scan code when it is nonzero and also reaches
        // inputHandler. It is consumed even when the scan code is 0.
        keyCode = KeyCodeMapper.toScanCode(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode != 0) {
            player.sendKeyboardEvent(keyCode, true);
        } else if (event.getAction() == KeyEvent.ACTION_UP && keyCode != 0) {
            player.sendKeyboardEvent(keyCode, false);
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            inputHandler.onKeyDown(event);
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            inputHandler.onKeyUp(event);
        }

        return true;
    }

    public void refreshKeyboardConfig() {
        if (keyboardConfigController != null) {
            keyboardConfigController.refresh();
        }
    }

    public void refreshHandleConfig() {
        if (configViewManager != null) {
            configViewManager.refresh();
        }
    }

    /**
     * Presenter callback after a custom gamepad layout is saved.
     */
    @Override
    public void onReady() {
        Toast.makeText(this, "自定义手柄保存成功！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only on reconnect. If the overlays were hidden when the last session ended and a layout is
     * set, they are hidden again. setControlsVisibility(GONE) itself writes false, so the reset to
     * true must come after it.
     */
    public void restoreKeyboardVisibility() {
        if (isReconnect) {
            boolean visible = PreferenceUtil.getBoolean(this, "RECONNECT_KEYBOARD_VISIBLE", true);
            if (keyboardType != -1 && keyboardId != -1 && !visible) {
                setControlsVisibility(View.GONE);
                PreferenceUtil.putBoolean(this, "RECONNECT_KEYBOARD_VISIBLE", true);
            }
        }
    }

    /**
     * Copies the config into fields and streamConfig, which is created on the first call and
     * updated later. It also seeds the static layout ids and rebuilds the URL.
     */
    public void applyPlayConfig(GamePlayConfigBean result) {
        gameConfig = result;
        sessionId = result.getConnectCode();
        isReconnect = result.isReconnect();
        if (streamConfig == null) {
            streamConfig = new StreamConfig(gameConfig.getAreaName(), gameConfig.getmId()
                    , gameConfig.getGameInfo(), gameConfig.getGameAccount(), isReconnect);
        } else {
            streamConfig.setAreaName(gameConfig.getAreaName());
            streamConfig.setMachineId(gameConfig.getmId());
            streamConfig.setGameInfo(gameConfig.getGameInfo());
        }
        // A fresh connection turns voice_on_black off, so the URL carries mic=0 until the
        // microphone is granted again.
        if (!isReconnect) {
            PreferenceUtil.putBoolean(this, "voice_on_black", false);
        }
        streamConfig.setLanIp(gameConfig.getLanIp());
        streamConfig.setConnectTime(gameConfig.getConnectTime());
        gameId = gameConfig.getGameId();
        mouseMode = gameConfig.getMouseMode();
        keyboardId = gameConfig.getKeyboard();
        keyboardType = gameConfig.getKeyboardType();
        keyboardUserId = gameConfig.getKeyboradUserId();
        ipInfo = gameConfig.getGameIpInfo();
        gameName = gameConfig.gameName;
        // Without IP info the task is closed and the URL is not rebuilt.
        if (ipInfo == null) {
            finishAndRemoveTask();
            return;
        }
        // Slot 1 of PROTOCOLS holds tcp while forceReconnect is set, otherwise the config's
        // transmit mode.
        String type = gameConfig.getTransmitMode();
        if (forceReconnect) {
            StreamConfig.PROTOCOLS.put(1, "tcp");
        } else {
            StreamConfig.PROTOCOLS.put(1, type);
        }
        playMode = result.getPlayMode();
        updatePlayUrl();
        LogManager.writeLogEntry("initPlayData>>>playUrl>>" + redactToken(playUrl));
    }

    /**
     * Builds baseUrl and playUrl from preferences, the together-play mode and ipInfo. Needs
     * surfaceView, gameConfig, ipInfo and streamConfig to be set.
     */
    public final void updatePlayUrl() {
        String userToken = PreferenceUtil.getString(this, "user_token", "");
        int protocol = PreferenceUtil.getInt(this, "LAST_CONNECT_TYPE", 1);
        // The slot comes from LAST_CONNECT_TYPE, 1 by default, which is the slot applyPlayConfig
        // fills.
        transmitMode = (String) StreamConfig.PROTOCOLS.get(protocol);

        int mic = PreferenceUtil.getBoolean(this, "voice_on_black", false) ? 1 : 0;
        int togetherPlayMode = gameConfig.getTogetherPlayMode();
        int visible;
        // visible is 0 while screening in modes 1, 2 and 6 and always in spectator mode 3;
        // otherwise it is 1.
        if (togetherPlayMode == 1 || togetherPlayMode == 2 || togetherPlayMode == 6) {
            visible = gameConfig.isScreening() ? 0 : 1;
        } else if (togetherPlayMode == 3) {
            visible = 0;
        } else {
            visible = 1;
        }

        // With visible 0 a placeholder background is shown and the transport is forced to tcp.
        if (visible == 0) {
            surfaceView.setBackgroundResource(R.mipmap.ic_no_frame_bg);
            transmitMode = "tcp";
        } else {
            surfaceView.setBackground(null);
        }

        if (gameConfig.getTogetherPlayMode() == 2 && gameConfig.isScreening()) {
            transmitMode = "tcp";
        }

        // webrtc is sent with the ws scheme.
        if ("webrtc".equals(transmitMode)) {
            transmitMode = "ws";
        }
        // Port is the server port plus 5 for ws and plus 8 otherwise: port 9000 gives 9005 for ws
        // and 9008 for tcp.
        String port = String.valueOf(ipInfo.port + (TextUtils.equals(transmitMode, "ws") ? 5 : 8));
        int showCursor = gameConfig.getTogetherPlayMode() <= 0 ? 0 : 1;
        LogUtils.d("当前的一起玩模式：" + gameConfig.getTogetherPlayMode());
        baseUrl = transmitMode + "://" + ipInfo.ip + ":" + port + "?" +
                "c=h264&token=" + userToken + "&pm=" + playMode + "&mic=" + mic + "&visible=" + visible + "&cursor=" + showCursor;
        playUrl = baseUrl + streamConfig.getSizeParam() + streamConfig.getBitrateParam() +
                streamConfig.getResolution().getFps().getLink();
    }

    // 写日志前隐去播放地址中的 token
    private static String redactToken(String url) {
        return url == null ? null : url.replaceAll("token=[^&]*", "token=***");
    }

    /**
     * The hint cannot be cancelled; its only button finishes and removes the task.
     */
    public void showSwitchClientDialog() {
        Dialog dialog = DialogFactory.createHintDialog(this,
                getString(R.string.game_switch_client), getString(R.string.know),
                this::onExitClick);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        DialogUtils.show(dialog);
    }

    /**
     * Clears foreground and posts a type-2 status event, which onCloudPcStatusTypeEvent answers by
     * finishing. The result of the close request is ignored.
     */
    public final void sendCloseEvent() {
        foreground = false;
        CloudPcStatusTypeEvent event = new CloudPcStatusTypeEvent();
        event.setType(2);
        EventBus.getDefault().post(event);
        // The server closes the play session.
        ApiClient.getInstance().getRetrofit().create(SessionApi.class).closeSession(sessionId).enqueue(new ResultCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
            }
        });
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Sends phone clipboard text to the cloud PC, except the text that just came from it.
     */
    public void sendClipboardText(String text) {
        if (player != null && !TextUtils.isEmpty(text) && !text.equals(lastText)) {
            lastText = text;
            player.sendClipboardText(text);
        }
    }

    /**
     * Hides the status and navigation bars again (full screen) after the window regains focus.
     */
    public void refreshWindowState() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    public void openBuyPage() {
        EventBus.getDefault().post(new RouteEvent("/buy"));
    }

    /**
     * Visitors are limited to 1600x900. The size is set in streamConfig and StreamSettings, and
     * applyPlayConfig rebuilds the URL without restarting the stream.
     */
    public void applyStreamState(boolean isReturn, boolean isVisitor) {
        gamePlayMenu.initReturnButton(isReturn);
        if (isVisitor) {
            streamConfig.setSizeParam("&s=1600x900");
            StreamSettings.getInstance().setResolutionParam("&s=1600x900");
            applyPlayConfig(gameConfig);
        }
    }

    /**
     * A tip is shown only for a successful response (code 0) whose data id is positive, and only
     * if the activity is not destroyed. Failures are ignored. Dismissing the tip stops its
     * countdown and clears tipDialog.
     */
    public final void loadTip() {
        ApiClient.getInstance().getService().getTip().enqueue(new Callback<BaseHttpRes<TipRes>>() {
            @Override
            public void onFailure(Call<BaseHttpRes<TipRes>> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<BaseHttpRes<TipRes>> call, Response<BaseHttpRes<TipRes>> response) {
                BaseHttpRes<TipRes> res = response.body();
                if (res != null && res.getCode() == 0 && res.getData() != null && res.getData().getId() > 0) {
                    TipRes tip = res.getData();
                    if (!BaseGamePlayActivity.this.isDestroyed()) {
                        tipDialog = new TipDialog(tip);
                        tipDialog.show(BaseGamePlayActivity.this);
                        tipDialog.dialog.setOnDismissListener(this::dismissTip);
                    }
                }
            }

            private void dismissTip(DialogInterface dialog) {
                if (tipDialog != null) {
                    tipDialog.cancelCountDown();
                    tipDialog = null;
                }
            }
        });
    }

    /**
     * Any status type finishes the activity. Both sendCloseEvent (type 2) and onPlayerExit (type
     * 1) reach here, on the posting thread.
     */
    @Subscribe
    public void onCloudPcStatusTypeEvent(CloudPcStatusTypeEvent event) {
        event.getType();
        finish();
    }

    @Subscribe
    public void onEvent(ToastEvent event) {
        Toast.makeText(this, event.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the switch-client hint, then stops the player. The player must not have been released
     * yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameStopEvent event) {
        showSwitchClientDialog();
        player.stop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectInfoEvent(ConnectInfoEvent event) {
    }

    /**
     * Steam login code 1003 finishes the activity; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSteamLoginEvent(SteamLoginEvent event) {
        if (event.getCode() == 1003) {
            finish();
        }
    }

    /**
     * Applies the new together-play mode first, so the restart scheduled by the screening change
     * builds its URL with it. The menu's projection buttons follow the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProjectionScreenControllEvent(ProjectionControlEvent event) {
        gameConfig.setTogetherPlayMode(event.getTogetherPlayMode());
        onProjectionScreenEvent(new ProjectionScreenEvent(event.isScreening()));
        gamePlayMenu.updateProjectionButtons(event.isScreening());
        DebugLog.print(gameConfig.toString());
    }

    /**
     * Screening changes the visible parameter and the transport in updatePlayUrl, so the stream is
     * restarted 500 ms later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProjectionScreenEvent(ProjectionScreenEvent event) {
        gameConfig.setScreening(event.isScreening());
        restartPlayDelayed();
    }

    /**
     * Being sticky, a value posted earlier arrives on registration in onCreate. At that point
     * gamePlayMenu is still null and the value is dropped.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectTimeEvent event) {
        int seconds = event.seconds;
        if (gamePlayMenu != null) {
            // Seconds are multiplied as long, so large counts cannot overflow int.
            gamePlayMenu.setConnectTime(TimeFormatter.formatDuration(seconds * 1000L));
        }
    }

    /** The game-duration push carries the connected seconds that ConnectTimeEvent shows. */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SocketGameDurationModel event) {
        EventBus.getDefault().postSticky(new ConnectTimeEvent(event.data.gameDuration));
    }

    /**
     * The sticky reminder is removed first, so each one is handled once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SocketRechargerRemindModel event) {
        EventBus.getDefault().removeStickyEvent(event);
        String match = "";
        String tid = PreferenceUtil.getString(this, "t_id", "");
        // Reminders for another t_id are ignored.
        if (!tid.equals(event.mData.tid)) {
            return;
        }
        AdLogger.debug("onMessage", "时间不足 收到");
        long remainTime = event.mData.remainTime;
        long leastMinutes = remainTime / 60;
        // Zero remaining time ends the session at once.
        if (remainTime == 0) {
            isRemainTimeEnd = true;
            sendCloseEvent();
            return;
        }
        // Config 3 only shows a toast with whole minutes; 150 s gives 2. Other configs show a
        // dialog: a recharge offer when switching is not possible, or a pay-type switch naming
        // money for pay type 1, charge card for 3, and nothing otherwise.
        if (event.mData.configId == 3) {
            Toast.makeText(this, getString(R.string.remain_time_tip, leastMinutes), Toast.LENGTH_LONG).show();
        } else {
            String content;
            String negative;
            String positive;

            if (!event.mData.canSwitch) {
                content = getString(R.string.remain_time_tip_recharge, leastMinutes);
                negative = getString(R.string.cancel);
                positive = getString(R.string.recharge);
            } else {
                if (event.mData.payType == 1) {
                    match = getString(R.string.money_name);
                } else if (event.mData.payType == 3) {
                    match = getString(R.string.charge_card);
                }
                content = getString(R.string.remain_time_switch_paytype, match);
                negative = "取消切换";
                positive = "确定";
            }

            DialogUtils.show(DialogFactory.createConfirmDialog(this, content, positive, negative, null,
                    view -> onRechargeClick(event, view),
                    view -> onRechargeCancelClick(event, view)));
        }
    }

    public void setVolume(int progress) {
        if (player != null) {
            player.setVolume(progress);
        }
    }

    /**
     * Rebuilds the URL so the current screening, protocol and quality apply, then starts. The
     * player must still exist.
     */
    public final void restartPlay() {
        updatePlayUrl();
        player.start(playUrl, null);
        LogManager.writeLogEntry("restartPlay>>>>playurl>>" + redactToken(playUrl));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ArchiveEvent event) {
        if (event.isSuccess()) {
            Toast.makeText(this, "下载存档成功!", Toast.LENGTH_LONG).show();
        } else {
            DialogUtils.show(DialogFactory.createHintDialog(this,
                    "存档加载失败，请从悬浮球断开连接，重新连接云电脑启动游戏!",
                    "确定", view -> {
                    }));
        }
    }

    /**
     * An OTG mouse connection switches to pointer mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OtgMouseConnectEvent(OtgMouseEvent event) {
        resetMouseToPointer();
    }

    /**
     * Mode 1 is saved even before the surface exists, so initGamePlay picks it up.
     */
    public final void resetMouseToPointer() {
        PreferenceUtil.putInt(this, "mouse_mode_new", 1);
        if (surfaceView != null) {
            AdLogger.debug("鼠标模式", "changePointerMouseMode 1");
            surfaceView.setMouseMode(1);
        }
    }

    /**
     * Config mode 2 becomes 4; 1 and every other value become 1.
     */
    public final int getNewMouseMode() {
        if (mouseMode == 1) {
            return 1;
        }
        if (mouseMode == 2) {
            return 4;
        }
        return 1;
    }

    /**
     * Built once and reused, and nothing happens while it is showing. The bar starts from
     * CURRENT_KEY_ALPHA (default 20). The window is full width at the bottom, undimmed and
     * transparent.
     */
    public void showAlphaDialog() {
        Dialog dialog = alphaDialog;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (alphaDialog == null) {
            alphaDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.layout_change_alpha, null);
            alphaSeekBar = view.findViewById(R.id.id_seekbar);
            alphaText = view.findViewById(R.id.tv_progress);
            alphaProgress = PreferenceUtil.getInt(this, "CURRENT_KEY_ALPHA", 20);
            alphaText.setText(alphaProgress + "%");
            alphaSeekBar.setProgress(alphaProgress);
            alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // alphaProgress follows the bar live but is not saved here; the controller
                    // dialog saves it.
                    alphaProgress = progress;
                    alphaText.setText(alphaProgress + "%");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                // Overlays are re-faded only when the drag ends, not on every progress change.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    updateOverlayAlpha();
                }
            });
            alphaDialog.setView(view);
            Window window = alphaDialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setDimAmount(0);
            window.setAttributes(layoutParams);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        DialogUtils.show(alphaDialog);
    }

    /**
     * Resets the saved value and, if the dialog was built, its bar and label to 20. alphaProgress
     * follows through the seek bar listener, but overlays keep their alpha until
     * updateOverlayAlpha runs.
     */
    public final void resetAlphaProgress() {
        PreferenceUtil.putInt(this, "CURRENT_KEY_ALPHA", 20);
        if (alphaSeekBar != null) {
            alphaSeekBar.setProgress(20);
        }
        if (alphaText != null) {
            alphaText.setText("20%");
        }
    }

    /**
     * Adjust buttons: delete restores the primary render data and leaves adjust mode. Reset
     * restores the secondary data, makes it primary and stays in adjust mode. Select keeps the
     * current data as primary and leaves.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.id_adjust_screen_delete) {
            player.setRenderData(streamConfig.getPrimaryRender());
            hideAdjustScreen();
        } else if (i == R.id.id_adjust_screen_reset) {
            player.setRenderData(streamConfig.getSecondaryRender());
            streamConfig.setPrimaryRender(streamConfig.getSecondaryRender());
        } else if (i == R.id.id_adjust_screen_select) {
            hideAdjustScreen();
            streamConfig.setPrimaryRender(player.getRenderData());
        } else if (i == R.id.id_use_guide_1) {
            guideImage1.setVisibility(View.GONE);
            guideImage2.setVisibility(View.VISIBLE);
        } else if (i == R.id.id_use_guide_2) {
            guideImage2.setVisibility(View.GONE);
            guideImage3.setVisibility(View.VISIBLE);
        } else if (i == R.id.id_use_guide_3) {
            guideImage3.setVisibility(View.GONE);
            guideImage4.setVisibility(View.VISIBLE);
        } else if (i == R.id.id_use_guide_4) {
            guideImage4.setVisibility(View.GONE);
            guideImage5.setVisibility(View.VISIBLE);
        } else if (i == R.id.id_use_guide_5) {
            guideImage5.setVisibility(View.GONE);
            guideImage6.setVisibility(View.VISIBLE);
        } else if (i == R.id.id_use_guide_6) {
            guideImage6.setVisibility(View.GONE);
            maskLayout.setVisibility(View.GONE);
            gamePlayMenu.setBallExpandVisibility(View.VISIBLE);
        }
    }

    /**
     * Request code 145 is the microphone request. Denial (-1, PERMISSION_DENIED) opens a dialog
     * leading to app settings. A grant sets voice_on_black, which the next URL build sends as
     * mic=1, and updates the menu.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 145 && grantResults.length > 0) {
            if (grantResults[0] == -1) {
                new ConfirmDialog(new HintDialogBean("开启麦克风权限",
                        "授权麦克风权限并于“功能设置”-“其他设置”开启语音开黑后，可通过手机麦克风将语音传至云电脑内。"),
                        this::openAppSettings).show(this);
            } else {
                PreferenceUtil.putBoolean(this, "voice_on_black", true);
                gamePlayMenu.setVoiceOnBlack(true);
            }
        }
    }

    /**
     * Returns at once when the player is already null, so a repeated call does nothing. Listeners
     * are detached before the player stops. Keyboard ids and monitoring stats are saved for the
     * next connection. Needs currentStats, streamConfig, inputHandler and gamePlayMenu from
     * initGamePlay.
     */
    public void releaseGame() {
        if (player == null) {
            return;
        }
        if (usbInput != null) {
            usbInput.setListener(null);
            usbInput.stop();
            usbInput = null;
        }
        // Detaching first stops player callbacks from reaching this activity during teardown.
        player.setYokaPlayerListener(null);
        player.setRenderViewEventListener(null);
        player.setYokaClipListener(null);
        player.setUserOperationListener(60000, null);
        // Saved for the next connection, with -1 meaning no layout.
        if (keyboardId != -1) {
            PreferenceUtil.putInt(this, "RECONNECT_KEYBOARD_ID", keyboardId);
        } else {
            PreferenceUtil.putInt(this, "RECONNECT_KEYBOARD_ID", -1);
        }
        if (keyboardType != -1) {
            PreferenceUtil.putInt(this, "RECONNECT_KEYBOARD_TYPE", keyboardType);
        } else {
            PreferenceUtil.putInt(this, "RECONNECT_KEYBOARD_TYPE", -1);
        }
        // The monitoring stats are saved with their t_id. initGamePlay restores them only when
        // that t_id is current again, and currentStats must already exist, which initGamePlay
        // ensures.
        PreferenceUtil.putString(this, "t_id_old", currentStats.getMonitoringBean().getTid());
        PreferenceUtil.putString(this, "sp_stream_monitoring", new Gson().toJson(currentStats.getMonitoringBean()));
        // With player null, onGameResume, pressHotkey and the USB callbacks skip it
        // afterwards.
        if (player != null) {
            player.stop();
            player = null;
        }
        // The mouse guide countdown is stopped as well.
        if (idleTimer != null) {
            idleTimer.cancel();
        }
        streamConfig.setPlayState(-1);
        inputHandler.release();
        gamePlayMenu.release();
    }

    /**
     * Leaves adjust mode and shows the overlays again; the caller chooses which render data to
     * keep.
     */
    public final void hideAdjustScreen() {
        adjustTip.setVisibility(View.GONE);
        adjustLayout.setVisibility(View.GONE);
        surfaceView.setOperationMode(OperationMode.COMMOMN);
        setControlsVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when DeviceInputUtil reports device 257, or in together-play mode 5.
     */
    public final void showKeyboardPanel() {
        if (DeviceInputUtil.getInstance().hasDevice(257)) {
            return;
        }
        if (gameConfig.getTogetherPlayMode() != 5) {
            keyboardPanel.setVisible(true);
        }
    }

    public final void pressHotkey() {
        if (player != null) {
            // Syncs the lock state with 2, then sends a left-Alt press and release through
            // onToggle, which takes HID codes (226 = left Alt).
            player.synLockState(2);
            onToggle(true, 226);
            onToggle(false, 226);
        }
    }

    public boolean isHandleSelected(int selectId) {
        return getPresenter().isSelected(selectId);
    }

    public void setKeyboardEditMode(boolean editMode) {
        getPresenter().setEditMode(editMode);
    }

    /**
     * Ignores a null controller or a negative id. Otherwise it becomes the current layout: the
     * static ids and the menu are updated and the overlays shown.
     */
    public void applyController(MyControllerBean controller, int index) {
        if (controller == null) {
            return;
        }
        int id = controller.controllerID;
        if (id < 0) {
            return;
        }
        int uid = controller.file_uid;
        keyboardId = id;
        keyboardType = controller.controllerType;
        keyboardUserId = uid;
        gamePlayMenu.setController(controller);
        gamePlayMenu.setControllerIndex(index);
        // Type 0 is applied as a keyboard and type 1 as a gamepad, both in presenter mode 0. Other
        // types only update state.
        if (controller.controllerType == 0) {
            getPresenter().applyKeyboardController(controller, index, 0, null);
        } else if (controller.controllerType == 1) {
            getPresenter().applyHandleController(controller, index, 0, null);
        }
        // Index 1, as used by initGamePlay and refreshController, is not reported. Other
        // indices report the use to the server without waiting for the result.
        if (index != 1) {
            saveControllerToServer(controller);
        }
        setControlsVisibility(View.VISIBLE);
    }

    /**
     * Reports the controller id to the server. Both callbacks are empty.
     */
    public final void saveControllerToServer(MyControllerBean controller) {
        ControllerIdBody body = new ControllerIdBody();
        body.id = controller.controllerID;
        ApiClient.getInstance().getService().reportControllerUse(body).enqueue(new ResultCallback<BaseModel>() {
            @Override
            public void onFailure(ErrorInfo error) {

            }

            @Override
            public void onSuccess(BaseModel mResult) {

            }
        });
    }

    /**
     * Shows the current mouse mode with a four-second countdown and applies guideMode to the
     * surface at once.
     */
    public final void showMouseGuideDialog(int guideMode) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_mouse_guide);
        TextView tvTitle = dialog.findViewById(R.id.dialog_mouse_title);
        setMouseGuideText(tvTitle, dialog, guideMode);
        dialog.findViewById(R.id.dialog_mouse_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        DialogUtils.show(dialog);

        TextView timeText = dialog.findViewById(R.id.dialog_mouse_time);
        // An existing timer is reused; onTick and onFinish post to the UI thread and touch the
        // dialog only while it shows.
        if (idleTimer == null) {
            idleTimer = new CountDownTimer(4000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog.isShowing() && !BaseGamePlayActivity.this.isFinishing()) {
                                timeText.setText(millisUntilFinished / 1000 + "s");
                            }
                        }
                    });
                }

                @Override
                public void onFinish() {
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog.isShowing() && !BaseGamePlayActivity.this.isFinishing()) {
                                timeText.setText("0s");
                                dialog.dismiss();
                            }
                        }
                    });
                }
            };
        }
        idleTimer.start();
        // Dismissal cancels and drops the timer, so the next dialog builds a new one for its own
        // views.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (idleTimer != null) {
                    idleTimer.cancel();
                    idleTimer = null;
                }
            }
        });

        AdLogger.debug("鼠标模式", "mouseMode " + guideMode);
        surfaceView.setMouseMode(guideMode);
    }

    /**
     * A value of 4 in the low three bits highlights the touch guide; anything else highlights the
     * pointer guide.
     */
    public final void setMouseGuideText(TextView tvTitle, Dialog dialog, int guideMode) {
        String modeName;
        if ((guideMode & 0x07) == 4) {
            dialog.findViewById(R.id.id_dialog_mouse_touch_guide).setBackgroundResource(R.mipmap.dialog_mouse_touch_guide_active);
            modeName = "触控模式";
        } else {
            dialog.findViewById(R.id.id_dialog_mouse_pointer_guide).setBackgroundResource(R.mipmap.dialog_mouse_pointer_guide_active);
            modeName = "指针模式";
        }
        SpannableString title = new SpannableString("您当前使用的是鼠标" + modeName);
        // The first 9 characters are the fixed prefix; the mode name after them is coloured and
        // set to 60 px.
        title.setSpan(new ForegroundColorSpan(Color.parseColor("#facd89")), 9, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        title.setSpan(new AbsoluteSizeSpan(60), 9, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvTitle.setText(title);
    }

    /**
     * Hides the menu ball and shows the mask. The six guide images are wired to onClick, which
     * steps from 1 to 6 and then removes the mask.
     */
    public final void showUseGuide() {
        gamePlayMenu.setBallExpandVisibility(View.GONE);
        maskLayout = findViewById(R.id.id_mask);
        maskLayout.setVisibility(View.VISIBLE);
        guideImage1 = findViewById(R.id.id_use_guide_1);
        guideImage2 = findViewById(R.id.id_use_guide_2);
        guideImage3 = findViewById(R.id.id_use_guide_3);
        guideImage4 = findViewById(R.id.id_use_guide_4);
        guideImage5 = findViewById(R.id.id_use_guide_5);
        guideImage6 = findViewById(R.id.id_use_guide_6);
        guideImage1.setOnClickListener(this);
        guideImage2.setOnClickListener(this);
        guideImage3.setOnClickListener(this);
        guideImage4.setOnClickListener(this);
        guideImage5.setOnClickListener(this);
        guideImage6.setOnClickListener(this);
    }

    /**
     * Previews a layout in the preview panel (presenter mode 3). While the panel is attached,
     * on-screen input is not sent. Use applies it; close clears the preview and reapplies the
     * menu's controller; edit drops its cached bitmap and opens the editor.
     */
    public void showControllerMenu(MyControllerBean controller, int index) {
        if (controller == null) {
            return;
        }
        configPreviewPanel.bind(controller, index, new PreviewActionListener() {
            @Override
            public void onUse() {
                configController.dismiss();
                applyController(controller, index);
            }

            @Override
            public void close() {
                getPresenter().clearKeyboardViews();
                refreshController();
            }

            @Override
            public void edit() {
                configController.dismiss();
                ControllerBitmapCache.getInstance().removeBitmap(controller.controllerID);
                editController(controller, index);
            }
        });
        if (controller.controllerType == 0) {
            getPresenter().applyKeyboardController(controller, index, 3, null);
        } else if (controller.controllerType == 1) {
            getPresenter().applyHandleController(controller, index, 3, null);
        }
        configPreviewPanel.show();
    }

    /**
     * Makes the layout current in the static ids and drops its cached bitmap. It is applied in
     * presenter mode 1, and the matching config view opens with its actions routed to the edit
     * handlers with this index and controller.
     */
    public void editController(MyControllerBean controller, int index) {
        if (controller == null) {
            return;
        }
        ControllerBitmapCache.getInstance().removeBitmap(controller.controllerID);
        gamePlayMenu.resetPanels();
        keyboardId = controller.controllerID;
        keyboardType = controller.controllerType;
        keyboardUserId = controller.file_uid;
        if (controller.controllerType == 0) {
            getPresenter().applyKeyboardController(controller, index, 1, null);
            keyboardConfigController.show();
            keyboardConfigController.setOnActionListener((flag) -> handleKeyboardEditAction(index, controller, flag));
        } else if (controller.controllerType == 1) {
            getPresenter().applyHandleController(controller, index, 1, null);
            configViewManager.show();
            configViewManager.setOnActionListener((flag) -> handleHandleEditAction(index, controller, flag));
        }
    }

    public void sendPurchaseEvent() {
        CancelSwitchPayTypeEvent event = new CancelSwitchPayTypeEvent();
        event.setCancel(true);
        EventBus.getDefault().post(event);
    }

    /**
     * Shows the visitor layout and sets forceReconnect, so the next applyPlayConfig uses tcp. With
     * isReset the size is also limited to 1600x900 and the URL rebuilt at once.
     */
    public void resetWithListener(View.OnClickListener listener, boolean isReset) {
        gamePlayMenu.showVisitorLayout(listener);
        forceReconnect = true;
        if (isReset) {
            streamConfig.setSizeParam("&s=1600x900");
            StreamSettings.getInstance().setResolutionParam("&s=1600x900");
            applyPlayConfig(gameConfig);
        }
    }

    /**
     * True when keyboardRoot has any child other than the video surface.
     */
    public boolean hasOverlayChildren() {
        if (keyboardRoot != null) {
            for (int i = 0; i < keyboardRoot.getChildCount(); i++) {
                if (!(keyboardRoot.getChildAt(i) instanceof YokaCaptureGLSurfaceView)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false as soon as one non-surface child is GONE. INVISIBLE counts as visible, and a
     * missing or empty root gives true.
     */
    public boolean areOverlaysVisible() {
        if (keyboardRoot != null) {
            for (int i = 0; i < keyboardRoot.getChildCount(); i++) {
                View child = keyboardRoot.getChildAt(i);
                if (!(child instanceof YokaCaptureGLSurfaceView) && child.getVisibility() == View.GONE) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only one edit dialog at a time. A null bean becomes an empty one with an empty name. Cancel
     * reopens the matching config view.
     */
    public final void showControllerDialog(int controllerType, int controllerIndex, MyControllerBean myControllerBean) {
        Dialog dialog = controllerEditDialog;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        MyControllerBean controllerBean = myControllerBean;
        if (controllerBean == null) {
            controllerBean = new MyControllerBean();
            controllerBean.controllerName = "";
        }
        controllerEditDialog = new ControllerEditDialog(this, controllerBean, ControllerEditDialog.MODE, new ControllerEditDialog.ActionCallback() {
            @Override
            public void onSave(Object controllerBean) {
                applyBean((MyControllerBean) controllerBean);
            }

            @Override
            public void onEdit(Object controllerBean) {
                saveBean((MyControllerBean) controllerBean);
            }

            // Used on edit: stamps the type, makes the bean the menu's controller with index 1,
            // saves alpha and sends the trimmed name to the presenter with an empty callback.
            private void saveBean(MyControllerBean userSpec) {
                userSpec.controllerType = controllerType;
                gamePlayMenu.setController(userSpec);
                gamePlayMenu.setControllerIndex(1);
                controllerEditDialog = null;
                PreferenceUtil.putInt(BaseGamePlayActivity.this, "CURRENT_KEY_ALPHA", alphaProgress);
                saveControllerName(null, userSpec.controllerName.trim(), controllerType, controllerIndex, () -> {
                });
            }

            // Used on save: same steps, but the type is not set and the callback is null.
            private void applyBean(MyControllerBean userSpec) {
                gamePlayMenu.setController(userSpec);
                gamePlayMenu.setControllerIndex(1);
                controllerEditDialog = null;
                PreferenceUtil.putInt(BaseGamePlayActivity.this, "CURRENT_KEY_ALPHA", alphaProgress);
                saveControllerName(null, userSpec.controllerName.trim(), controllerType, controllerIndex, null);
            }

            // Clearing controllerEditDialog here and in both save paths lets the next
            // showControllerDialog create a new one.
            @Override
            public void onCancel() {
                controllerEditDialog = null;
                if (controllerType == 0) {
                    keyboardConfigController.show();
                } else if (controllerType == 1) {
                    configViewManager.show();
                }
            }
        });
        DialogUtils.show(controllerEditDialog);
    }

    /**
     * An empty name only shows a toast; because callers trim it, a blank name counts as empty.
     * Otherwise it closes the given dialog, recaptures the pointer and asks the presenter to save
     * a keyboard (type 0) or a gamepad (type 1).
     */
    public final void saveControllerName(AlertDialog dialog, String name, int controllerType,
                                         int index, HandleControlManager.PlayCallback callback) {
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(BaseGamePlayActivity.this, R.string.edit_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        requestMouseCapture();
        if (controllerType == 0) {
            getPresenter().requestKeyboard(name, index, callback);
        } else if (controllerType == 1) {
            getPresenter().requestHandle(name, index, callback);
        }
    }

    /**
     * Skips child 0 by index, where setControlsVisibility checks for the surface type. menuVisible
     * records the choice for reapplyHiddenControls.
     */
    public void showControls() {
        menuVisible = true;
        if (keyboardRoot != null) {
            for (int i = 1; i < keyboardRoot.getChildCount(); i++) {
                keyboardRoot.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
        if (gamePlayMenu != null) {
            gamePlayMenu.showMenu();
        }
    }

    /**
     * Same index rule as showControls; the menu is hidden too.
     */
    public void hideControls() {
        menuVisible = false;
        if (keyboardRoot != null) {
            for (int i = 1; i < keyboardRoot.getChildCount(); i++) {
                keyboardRoot.getChildAt(i).setVisibility(View.GONE);
            }
        }
        if (gamePlayMenu != null) {
            gamePlayMenu.hideMenu();
        }
    }

    public ConfigPCController getConfigPCController() {
        return configController;
    }

    /**
     * True only when a binding exists and both id and type match.
     */
    public boolean isControllerMatch(MyControllerBean controllerBean) {
        return isBindKeyboard && boundKeyboardId == controllerBean.controllerID
                && boundKeyboardType == controllerBean.controllerType;
    }

    public final void setLatency(int latency) {
        gamePlayMenu.setLatency(latency);
    }

    /**
     * Fetches the hang-up schedule. A failure stores HangUpStateRes(0, 0, true) and starts no
     * timer.
     */
    public void loadHangUpState() {
        ApiClient.getInstance().getRetrofit().create(HangUpApi.class).getHangUpState().enqueue(new ApiCallback<HangUpStateRes>() {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                super.onFailure(errorInfo);
                // Auto state true means no tip timer is set.
                hangUpState = new HangUpStateRes(0, 0, true);
            }

            @Override
            public void onSuccess(HangUpStateRes result) {
                onHangUpState(result);
            }

            // Shows the notice, clears the menu text and drops hangUpHandler, which lets the idle
            // prompt in initPlayer work again.
            private void showHangUpTip() {
                new ConfirmDialog(new HintDialogBean("提示",
                        "当前设置的挂机时间段已到，如需下机请手动下机。"),
                        view -> {
                        }).show(BaseGamePlayActivity.this);
                if (gamePlayMenu != null) {
                    gamePlayMenu.updateHangUpText(null);
                }
                if (hangUpHandler != null) {
                    hangUpHandler = null;
                }
            }

            // Auto results are only stored. A manual one updates the menu and replaces any pending
            // timer with a new main-looper one.
            public void onHangUpState(HangUpStateRes result) {
                hangUpState = result;
                if (!result.isAuto()) {
                    if (gamePlayMenu != null) {
                        gamePlayMenu.updateHangUpText(result);
                    }
                    if (hangUpHandler != null) {
                        hangUpHandler.removeCallbacksAndMessages(null);
                    } else {
                        hangUpHandler = new Handler(Looper.getMainLooper());
                    }
                    // remaining_time is in seconds: 90 gives 90000 ms.
                    hangUpHandler.postDelayed(this::showHangUpTip, result.getRemaining_time() * 1000L);
                }
            }
        });
    }
}
