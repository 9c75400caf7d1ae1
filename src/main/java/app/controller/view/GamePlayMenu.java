/*
 * Overlay controls for a streamed game session. They cover a floating ball that can be expanded
 * into a settings panel, collapsed, or hidden behind a shrink handle, plus popups and dialogs for
 * picture, mouse, keyboard, hang-up, restart and log-off. attach must run first, because it
 * inflates the layout and every findView call depends on rootView. Clicks arrive through onClick
 * or per-popup lambdas. Most actions collapse the menu, then hand the work to the hosting context
 * cast to KeyConfigListener, or post a RouteEvent or ProjectionScreenEvent on the default
 * EventBus. The ball state, the idle hide timer and a packed mouse-mode integer kept in
 * preferences are shared across these paths.
 */
package app.controller.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import events.ProjectionScreenEvent;
import events.RouteEvent;

import com.calnelor.cloudgame.bean.HangUpStateRes;
import com.calnelor.cloudgame.bean.HintDialogBean;
import com.calnelor.cloudgame.bean.StreamInfoBean;
import com.calnelor.cloudgame.bean.SystemMonitoringBean;
import com.calnelor.cloudgame.dialog.AuxiliarySettingsDialog;
import com.calnelor.cloudgame.dialog.ConfirmDialog;
import com.calnelor.cloudgame.dialog.FunctionSettingsDialog;
import com.calnelor.cloudgame.dialog.HangUpSettingDialog;
import com.calnelor.cloudgame.dialog.SystemMonitoringDialog;
import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.bean.MyControllerBean;

import org.greenrobot.eventbus.EventBus;

import util.DensityUtil;
import util.DialogUtils;
import util.PreferenceUtil;

import app.util.ResourceUtils;

import x3.HandlerUtil;

/**
 * Registered as the click listener for many views in bindClickListeners, so its onClick dispatches
 * on the view id.
 */
public class GamePlayMenu implements View.OnClickListener {
    /**
     * Ball states held in state: expanded shows the settings panel, collapsed shows only the ball
     * and starts the auto-hide timer, and hidden leaves only the shrink handle.
     */
    private static final int STATE_BALL_EXPANDED = 1;
    private static final int STATE_BALL_COLLAPSED = 2;
    private static final int STATE_BALL_HIDDEN = 3;
    /**
     * Delay after which a collapsed ball moves to the hidden state through onIdleTimeout.
     */
    private static final long BALL_AUTO_HIDE_DELAY_MILLIS = 2000L;

    public final Context context;
    public final FrameLayout container;
    /**
     * Read once in the constructor; the value fg makes initLayout hide the hang-up button.
     */
    public String platform;
    /**
     * Set by initLayout and null until attach runs, so findView and every view update called
     * before attach would throw.
     */
    public View rootView;
    public FunctionSettingsDialog pictureDialog;
    public AuxiliarySettingsDialog auxiliaryDialog;
    /**
     * -1 means no controller is selected, and onEditKeyClick then only dismisses the popup.
     */
    public int controllerIndex = -1;
    public StreamConfig session;
    public MyControllerBean controller;
    public RelativeLayout ballExpandLayout;
    /**
     * Written by toggleExpanded and cleared by collapseMenu; isExpanded reads state, not this
     * flag.
     */
    public boolean expanded;
    /**
     * One of the three STATE_BALL values, written only through setState.
     */
    public int state;
    /**
     * Flipped by onToggleMouseClick and passed to setKeyboardEditMode; it also picks the popup
     * label, either the close string or the action string.
     */
    public boolean mouseMode;
    /**
     * Created lazily by startIdleTimer and reset to null by stopIdleTimer and onIdleTimeout, so a
     * non-null value means a hide may be pending.
     */
    public Runnable hideRunnable;
    /**
     * Passed to onPlayerExit when a restart is confirmed.
     */
    public long timestamp = 0;
    /**
     * Passed to FunctionSettingsDialog; set by initReturnButton and forced to true by
     * showVisitorLayout.
     */
    public boolean visitor;

    public GamePlayMenu(Context context, FrameLayout container) {
        this.context = context;
        this.container = container;
        platform = PreferenceUtil.getString(context, "FLAVOR_platform", "");
    }

    /**
     * Used by the description dialog's close button to go back to the mouse-mode dialog; the view
     * argument only matches the click-listener shape.
     */
    public static void dismissThenShow(AlertDialog dialog, AlertDialog target, View view) {
        dialog.dismiss();
        DialogUtils.show(target);
    }

    public static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    public void hideHangUpButton() {
        findView(R.id.ll_hang_up).setVisibility(View.GONE);
    }

    /**
     * Order matters. initLayout reads session.getAreaName(), so the session is set first, and
     * setState needs rootView from initLayout.
     */
    public void attach(StreamConfig session, int state) {
        this.session = session;
        initLayout();
        setState(state);
    }

    public boolean isExpanded() {
        return state == STATE_BALL_EXPANDED;
    }

    public final void goBack(View view) {
        ((Activity) context).onBackPressed();
    }

    /**
     * Replaces the listener that bindClickListeners put on the same view, so after this call a tap
     * goes through onBackPressed instead of the finish branch in onClick.
     */
    public void initReturnButton(boolean visitor) {
        rootView.findViewById(R.id.layout_return).setOnClickListener(view -> {
            goBack(view);
        });
        this.visitor = visitor;
    }

    public void release() {
        // Dialogs are dismissed only while the activity is finishing; otherwise they are left
        // open.
        if (pictureDialog != null && ((Activity) context).isFinishing()) {
            pictureDialog.dismiss();
            pictureDialog = null;
        }
        if (auxiliaryDialog != null && ((Activity) context).isFinishing()) {
            auxiliaryDialog.dismiss();
        }
    }

    public void updateHangUpText(HangUpStateRes bean) {
        TextView hangUp = (TextView) findView(R.id.tv_hang_up);
        // A null bean is handled the same way as the automatic state.
        if (bean == null || bean.isAuto()) {
            hangUp.setText(context.getResources().getString(R.string.hang_up));
            hangUp.setTextColor(Color.WHITE);
        } else {
            hangUp.setText(context.getResources().getString(R.string.on_hang_up));
            hangUp.setTextColor(Color.parseColor("#00fffc"));
        }
    }

    public final void setState(int newState) {
        state = newState;
        // The collapsed ball hides itself after a delay
        if (newState == STATE_BALL_COLLAPSED) {
            startIdleTimer();
        } else if (hideRunnable != null) {
            stopIdleTimer();
        }
        applyStateViews(newState);
    }

    public void setController(MyControllerBean bean) {
        controller = bean;
    }

    /**
     * Does nothing when no controller has been set.
     */
    public void setControllerId(int id) {
        if (controller != null) {
            controller.controllerID = id;
        }
    }

    public void setControllerIndex(int index) {
        controllerIndex = index;
    }

    public void setBallExpandVisibility(int visibility) {
        findView(R.id.layout_ball_expand).setVisibility(visibility);
    }

    /**
     * Forwards only while the auxiliary dialog is on screen.
     */
    public void setVoiceOnBlack(boolean checked) {
        if (auxiliaryDialog != null && auxiliaryDialog.isShowing()) {
            auxiliaryDialog.setVoiceChecked(checked);
        }
    }

    public void showMenu() {
        ballExpandLayout.setVisibility(View.VISIBLE);
    }

    public final void showPictureDialog() {
        // A new dialog is built each time unless the current one is showing, so a second tap while
        // it is open does nothing.
        if (pictureDialog == null || !pictureDialog.isShowing()) {
            pictureDialog = new FunctionSettingsDialog(context, session, visitor);
            DialogUtils.show(pictureDialog);
        }
    }

    public final void showKeyboardPopup() {
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_window_show_hide_keyboard, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // The edit-key entry appears only when the host reports overlay children; the context must
        // implement KeyConfigListener or the cast throws.
        popupView.findViewById(R.id.tv_edit_key).setVisibility(((KeyConfigListener) context).hasOverlayChildren() ? View.VISIBLE : View.GONE);
        ((TextView) popupView.findViewById(R.id.tv_edit_mouse)).setText(ResourceUtils.getString(mouseMode ? R.string.close_mouse : R.string.mouse_action));
        int[] location = new int[2];
        findView(R.id.layout_key_handle).getLocationOnScreen(location);
        // Measuring with unspecified specs gives the popup's size before it is shown, which the
        // offsets below need.
        popupView.measure(0, 0);
        popupWindow.setFocusable(false);
        // Places the popup left of the key-handle button with a 20 dp gap, centred on a point 16
        // dp below the button's top. For example, with the button at (1000, 400), a 300 by 200 px
        // popup and dp2px returning 60 and 96, x = 1000 - 300 - 60 = 640 and y = 400 - 100 + 48 =
        // 348.
        popupWindow.showAtLocation(findView(R.id.layout_key_handle), Gravity.NO_GRAVITY, (location[0] - popupView.getMeasuredWidth()) - DensityUtil.dp2px(context, 20.0f), (location[1] - (popupView.getMeasuredHeight() / 2)) + (DensityUtil.dp2px(context, 32.0f) / 2));
        popupView.findViewById(R.id.id_config_keyboard_text).setOnClickListener(view -> {
            this.onKeyboardConfigClick(popupWindow, view);
        });
        popupView.findViewById(R.id.tv_create_key).setOnClickListener(view -> {
            this.onCreateKeyClick(popupWindow, view);
        });
        popupView.findViewById(R.id.tv_create_handle).setOnClickListener(view -> {
            this.onCreateHandleClick(popupWindow, view);
        });
        popupView.findViewById(R.id.tv_auxiliary_settings).setOnClickListener(view -> {
            this.onAuxiliarySettingsClick(popupWindow, view);
        });
        popupView.findViewById(R.id.tv_edit_key).setOnClickListener(view -> {
            this.onEditKeyClick(popupWindow, view);
        });
        popupView.findViewById(R.id.tv_edit_mouse).setOnClickListener(view -> {
            this.onToggleMouseClick(popupWindow, view);
        });
    }

    public void leaveRoom() {
        // Does nothing unless the context implements KeyConfigListener; session must already be
        // attached, because its quality is passed on.
        if (context instanceof KeyConfigListener) {
            ((KeyConfigListener) context).refreshConfigPc(session.getQuality());
            collapseMenu();
        }
    }

    // The low three bits hold the mode (4 = touch, otherwise pointer), bit 8 mirrors the switch
    public final void updateMouseMode(AlertDialog mouseDialog, boolean isFromUser, TextView tvMouseModeTouch, TextView tvMouseModePointer, Switch switchFps, int mouseMode) {
        // For example, 12 (8 | 4) selects touch and checks the switch, 9 (8 | 1) selects pointer
        // with the switch checked, and 1 selects pointer with it off.
        if ((mouseMode & 7) == 4) {
            tvMouseModeTouch.setBackgroundResource(R.mipmap.mouse_touch_active);
            tvMouseModePointer.setBackgroundResource(R.mipmap.mouse_pointer);
            session.setMouseMode(mouseMode);
        } else {
            tvMouseModeTouch.setBackgroundResource(R.mipmap.mouse_touch_unactive);
            tvMouseModePointer.setBackgroundResource(R.mipmap.mouse_pointer_active);
            session.setMouseMode(mouseMode);
        }
        // The shift keeps every bit above the low three, so only values 8 to 15 check the switch.
        switchFps.setChecked(mouseMode >> 3 == 1);
        // Persisted under mouse_mode_new, which showMouseModeDialog, onMouseModeChanged and the
        // mode click listener read back with a default of 1.
        PreferenceUtil.putInt(context, "mouse_mode_new", mouseMode);
        // The host is told only about user changes; the initial fill from showMouseModeDialog
        // passes false.
        if (context instanceof KeyConfigListener && isFromUser) {
            ((KeyConfigListener) context).changeMouseMode(session.getMouseMode());
        }
        // The switch handler and the initial fill pass null, so the dialog stays open; a mode
        // choice passes the dialog and closes it.
        if (mouseDialog != null) {
            mouseDialog.dismiss();
        }
    }

    public final void confirmRestart() {
        new ConfirmDialog(new HintDialogBean("是否确认重启？", "重启后本机数据将丢失"), view -> {
            onRestartConfirmed(view);
        }).show(context);
    }

    public final void confirmLogOff() {
        new ConfirmDialog(new HintDialogBean("是否确认下机？","请正常退出游戏后再下机","下机后将会断开连接并停止计费，\n下次连接需重新排队。"), view -> {
            onLogOffConfirmed(view);
        }).show(context);
    }

    /**
     * Builds hideRunnable once, with a double check under a lock on the class, then posts it to
     * run after BALL_AUTO_HIDE_DELAY_MILLIS.
     */
    public void startIdleTimer() {
        if (hideRunnable == null) {
            synchronized (GamePlayMenu.class) {
                if (hideRunnable == null) {
                    hideRunnable = () -> {
                        onIdleTimeout();
                    };
                }
            }
        }
        // Posted on every call, even when a runnable is already pending.
        HandlerUtil.postDelayed(BALL_AUTO_HIDE_DELAY_MILLIS, hideRunnable);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.id_play_logo) {
            // From hidden or collapsed this expands; from expanded it collapses.
            toggleExpanded();
        } else if (viewId == R.id.layout_restart) {
            confirmRestart();
        } else if (viewId == R.id.layout_exit) {
            confirmLogOff();
        } else if (viewId == R.id.layout_picture) {
            // The panel collapses before the dialog opens over the stream.
            collapseMenu();
            showPictureDialog();
        } else if (viewId == R.id.layout_mouse) {
            showMouseModeDialog();
        } else if (viewId == R.id.layout_keyboard) {
            collapseMenu();
            if (context instanceof KeyConfigListener) {
                ((KeyConfigListener) context).toggleKeyboardPanel();
            }
        } else if (viewId == R.id.layout_return) {
            // Reached only until initReturnButton replaces this view's listener.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        } else if (viewId == R.id.tv_recharge) {
            // The buy route is handled by whatever subscribes to RouteEvent.
            EventBus.getDefault().post(new RouteEvent("/buy"));
        } else if (viewId == R.id.layout_key_handle) {
            showKeyboardPopup();
        } else if (viewId == R.id.layout_sys) {
            // Only the session fields are filled; the three StreamInfoBean values hold empty
            // strings.
            new SystemMonitoringDialog(
                    new SystemMonitoringBean(
                            session.getAreaName(),
                            session.getConnectTime(),
                            session.getMachineId(),
                            session.getLanIp(),
                            PreferenceUtil.getString(context, "user_id", ""),
                            session.getGameInfo(),
                            session.getGameAccount(),
                            new StreamInfoBean("", "", "", ""),
                            new StreamInfoBean("", "", "", ""),
                            new StreamInfoBean("", "", "", "")
                    )
            ).show(context);
        } else if (viewId == R.id.iv_ball_shrink) {
            // The shrink handle brings the ball back collapsed, which restarts the hide timer.
            setState(STATE_BALL_COLLAPSED);
        } else if (viewId == R.id.ll_continue_screen_casting) {
            EventBus.getDefault().post(new ProjectionScreenEvent(true));
        } else if (viewId == R.id.ll_stop_projection_screen) {
            EventBus.getDefault().post(new ProjectionScreenEvent(false));
            // Stopping switches the buttons here; the continue branch posts its event without
            // changing them.
            updateProjectionButtons(false);
        } else if (viewId == R.id.ll_back_app) {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        } else if (viewId == R.id.ll_hang_up) {
            // When the hang-up dialog reports a switch, onHangUpSwitch asks the host to reload the
            // hang-up state.
            DialogUtils.show(new HangUpSettingDialog(context, enabled -> {
                onHangUpSwitch(enabled);
            }));
        }
    }

    /**
     * Cancels any pending hide and drops the runnable, so startIdleTimer builds a new one.
     */
    public void stopIdleTimer() {
        HandlerUtil.removeCallbacks(hideRunnable);
        hideRunnable = null;
    }

    public void updateProjectionButtons(boolean sendingScreen) {
        // The recharge entry is hidden in both branches.
        findView(R.id.tv_recharge).setVisibility(View.GONE);
        if (sendingScreen) {
            findView(R.id.ll_stop_projection_screen).setVisibility(View.VISIBLE);
            findView(R.id.ll_continue_screen_casting).setVisibility(View.GONE);
            return;
        }
        findView(R.id.ll_stop_projection_screen).setVisibility(View.GONE);
        findView(R.id.ll_continue_screen_casting).setVisibility(View.VISIBLE);
    }

    public void showSpectatorLayout() {
        findView(R.id.ll_stop_projection_screen).setVisibility(View.GONE);
        findView(R.id.ll_continue_screen_casting).setVisibility(View.GONE);
    }

    public void showBackApp() {
        findView(R.id.ll_landlord).setVisibility(View.GONE);
        findView(R.id.ll_back_app).setVisibility(View.VISIBLE);
    }

    /**
     * Every view listed here routes to onClick; initReturnButton and showVisitorLayout attach
     * other listeners afterwards.
     */
    public void bindClickListeners() {
        findView(R.id.id_play_logo).setOnClickListener(this);
        findView(R.id.layout_picture).setOnClickListener(this);
        findView(R.id.layout_sys).setOnClickListener(this);
        findView(R.id.layout_mouse).setOnClickListener(this);
        findView(R.id.layout_keyboard).setOnClickListener(this);
        findView(R.id.layout_key_handle).setOnClickListener(this);
        findView(R.id.ll_hang_up).setOnClickListener(this);
        findView(R.id.tv_recharge).setOnClickListener(this);
        findView(R.id.layout_restart).setOnClickListener(this);
        findView(R.id.layout_return).setOnClickListener(this);
        findView(R.id.layout_exit).setOnClickListener(this);
        findView(R.id.iv_ball_shrink).setOnClickListener(this);
        findView(R.id.ll_continue_screen_casting).setOnClickListener(this);
        findView(R.id.ll_back_app).setOnClickListener(this);
        findView(R.id.ll_stop_projection_screen).setOnClickListener(this);
    }

    public void toggleExpanded() {
        // Reads state rather than the expanded field, so a hidden ball counts as not expanded and
        // gets expanded.
        expanded = !isExpanded();
        setState(expanded ? STATE_BALL_EXPANDED : STATE_BALL_COLLAPSED);
    }

    public void resetPanels() {
        if (mouseMode) {
            mouseMode = false;
        }
    }

    public void setConnectTime(String connectTime) {
        ((TextView) findView(R.id.tv_connect_time)).setText(String.format(ResourceUtils.getString(R.string.text_connect_time), connectTime));
    }

    public final void initLayout() {
        // With a non-null root, inflate attaches the layout to container and returns container, so
        // rootView is the container and findView searches all of its children.
        rootView = LayoutInflater.from(context).inflate(R.layout.game_play_setting_layout, container);
        ballExpandLayout = rootView.findViewById(R.id.layout_ball_expand);
        ((TextView) findView(R.id.tv_area_name)).setText(session.getAreaName());
        bindClickListeners();
        // The hang-up button is hidden when the stored config_id is 3 or the platform is fg.
        if (PreferenceUtil.getInt(context, "config_id", 0) == 3 || "fg".equals(platform)) {
            rootView.findViewById(R.id.ll_hang_up).setVisibility(View.GONE);
        }
    }

    public void setLatency(int latencyMs) {
        ((TextView) findView(R.id.id_play_logo)).setText(latencyMs + "ms");
    }

    public MyControllerBean getController() {
        return controller;
    }

    /**
     * Only the three known states change views; any other value leaves them as they are.
     */
    public final void applyStateViews(int newState) {
        if (newState == STATE_BALL_EXPANDED) {
            findView(R.id.iv_ball_shrink).setVisibility(View.GONE);
            findView(R.id.layout_ball_expand).setVisibility(View.VISIBLE);
            findView(R.id.layout_setting).setVisibility(View.VISIBLE);
            findView(R.id.id_play_logo).setVisibility(View.VISIBLE);
        } else if (newState == STATE_BALL_COLLAPSED) {
            findView(R.id.iv_ball_shrink).setVisibility(View.GONE);
            findView(R.id.layout_ball_expand).setVisibility(View.VISIBLE);
            findView(R.id.layout_setting).setVisibility(View.GONE);
            findView(R.id.id_play_logo).setVisibility(View.VISIBLE);
        } else if (newState == STATE_BALL_HIDDEN) {
            // In the hidden state only the shrink handle stays visible, and it slides in.
            findView(R.id.iv_ball_shrink).setVisibility(View.VISIBLE);
            findView(R.id.layout_ball_expand).setVisibility(View.GONE);
            findView(R.id.layout_setting).setVisibility(View.GONE);
            findView(R.id.id_play_logo).setVisibility(View.GONE);
            playBallShrinkAnimation();
        }
    }

    public final View findView(int id) {
        return rootView.findViewById(id);
    }

    public void showVisitorLayout(View.OnClickListener onClickListener) {
        rootView.findViewById(R.id.ll_landlord).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_visitor).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ll_back_room).setOnClickListener(view -> {
            onBackRoomClick(view);
        });
        rootView.findViewById(R.id.ll_give_control).setOnClickListener(onClickListener);
        visitor = true;
    }

    public void hideMenu() {
        ballExpandLayout.setVisibility(View.GONE);
    }

    public void onKeyboardClosed() {
        collapseMenu();
    }

    public void collapseMenu() {
        setState(STATE_BALL_COLLAPSED);
        expanded = false;
    }

    public final void playBallShrinkAnimation() {
        // Slides the handle horizontally from one full width to the right of its place back to its
        // place, over 500 ms with acceleration.
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(true);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the animation when it ends, so no transform is left on the handle.
                findView(R.id.iv_ball_shrink).clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        findView(R.id.iv_ball_shrink).startAnimation(translateAnimation);
    }

    public final void onLogOffConfirmed(View view) {
        // Does nothing unless the context implements KeyConfigListener.
        if (context instanceof KeyConfigListener) {
            ((KeyConfigListener) context).quitGame();
        }
    }

    /**
     * Hands timestamp to the host when it implements KeyConfigListener, then posts a buy route
     * with false as its second argument in every case.
     */
    public final void onRestartConfirmed(View view) {
        if (context instanceof KeyConfigListener) {
            ((KeyConfigListener) context).onPlayerExit(timestamp);
        }
        EventBus.getDefault().post(new RouteEvent("/buy", false));
    }

    public final void onMouseModeChanged(TextView tvMouseModeTouch, TextView tvMouseModePointer, Switch switchFps, CompoundButton compoundButton, boolean isChecked) {
        // Keeps the stored mode bits and replaces bit 8 with the switch. For example, a stored 4
        // with the switch turned on gives 8 | 4 = 12.
        updateMouseMode(null, true, tvMouseModeTouch, tvMouseModePointer, switchFps, (isChecked ? 8 : 0) | (PreferenceUtil.getInt(context, "mouse_mode_new", 1) & 7));
    }

    public final void showMouseModeDialog() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_mouse_mode, null);
        final AlertDialog mouseDialog = new AlertDialog.Builder(context).create();
        mouseDialog.setView(dialogView);
        // Not cancelable, so the dialog closes only through its close button or a mode choice.
        mouseDialog.setCancelable(false);
        DialogUtils.show(mouseDialog);
        // A fully transparent background, so only the inflated layout draws.
        mouseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialogView.findViewById(R.id.id_close_dialog).setOnClickListener(view -> {
            dismissDialog(mouseDialog, view);
        });
        TextView tvMouseModeTouch = dialogView.findViewById(R.id.id_mouse_mode_touch);
        TextView tvMouseModePointer = dialogView.findViewById(R.id.id_mouse_mode_pointer);
        View tvMouseTouchHelp = dialogView.findViewById(R.id.id_mouse_touch_help);
        View tvMousePointerHelp = dialogView.findViewById(R.id.id_mouse_pointer_help);
        Switch switchFps = dialogView.findViewById(R.id.switch_fps);
        // Filled from the stored mode with isFromUser false, so the host is not told and the
        // dialog stays open.
        updateMouseMode(null, false, tvMouseModeTouch, tvMouseModePointer, switchFps, PreferenceUtil.getInt(context, "mouse_mode_new", 1));
        // Attached after the initial fill, so the setChecked call inside updateMouseMode does not
        // trigger this listener.
        switchFps.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            onMouseModeChanged(tvMouseModeTouch, tvMouseModePointer, switchFps, compoundButton, isChecked);
        });
        View.OnClickListener modeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int viewId = view.getId();
                // Read at tap time, so a switch change made earlier in this dialog is kept.
                int mouseMode = PreferenceUtil.getInt(context, "mouse_mode_new", 1);
                if (viewId == R.id.id_mouse_mode_pointer) {
                    applyMouseModeChoice(mouseDialog, tvMouseModeTouch, tvMouseModePointer, switchFps, mouseMode, "pointer");
                } else if (viewId == R.id.id_mouse_mode_touch) {
                    applyMouseModeChoice(mouseDialog, tvMouseModeTouch, tvMouseModePointer, switchFps, mouseMode, "touch");
                } else if (viewId == R.id.id_mouse_pointer_help) {
                    showMouseHelpDialog(mouseDialog, "pointer");
                } else if (viewId == R.id.id_mouse_touch_help) {
                    showMouseHelpDialog(mouseDialog, "touch");
                }
            }
        };
        tvMousePointerHelp.setOnClickListener(modeClickListener);
        tvMouseTouchHelp.setOnClickListener(modeClickListener);
        tvMouseModePointer.setOnClickListener(modeClickListener);
        tvMouseModeTouch.setOnClickListener(modeClickListener);
    }

    public final void applyMouseModeChoice(AlertDialog mouseDialog, TextView tvMouseModeTouch, TextView tvMouseModePointer, Switch switchFps, int mouseMode, String modeName) {
        // Keeps bit 8 of the stored mode and sets the low bits to 4 for touch or 1 for any other
        // name. For example, a stored 12 with pointer chosen gives 8 | 1 = 9, and the dialog
        // closes.
        updateMouseMode(mouseDialog, true, tvMouseModeTouch, tvMouseModePointer, switchFps, ((mouseMode & 8) | (!"touch".equals(modeName) ? 1 : 4)));
    }

    public final void showMouseHelpDialog(AlertDialog mouseDialog, String modeName) {
        // Any name other than touch maps to the pointer description.
        showMouseDescription(mouseDialog, !"touch".equals(modeName) ? 1 : 4);
    }

    public final void onIdleTimeout() {
        // Runs when the delay elapses; setState already cancels and clears hideRunnable here,
        // because it is still set at that point.
        setState(STATE_BALL_HIDDEN);
        HandlerUtil.removeCallbacks(hideRunnable);
        hideRunnable = null;
    }

    public final void onEditKeyClick(PopupWindow popupWindow, View view) {
        // Opens the editor only when both a controller and an index are set; the popup closes
        // either way.
        if (controller != null && controllerIndex != -1) {
            collapseMenu();
            ((KeyConfigListener) context).editController(controller, controllerIndex);
        }
        popupWindow.dismiss();
    }

    public final void onAuxiliarySettingsClick(PopupWindow popupWindow, View view) {
        // Reuses an existing instance; the dismiss listener nulls the field, so the next tap
        // builds a fresh dialog with the current session.
        if (auxiliaryDialog == null) {
            auxiliaryDialog = new AuxiliarySettingsDialog(context, session);
            auxiliaryDialog.setOnDismissListener(dialogInterface -> {
                onPopupDismissed(dialogInterface);
            });
        }
        DialogUtils.show(auxiliaryDialog);
        popupWindow.dismiss();
    }

    public final void onPopupDismissed(DialogInterface dialogInterface) {
        auxiliaryDialog = null;
    }

    public final void onKeyboardConfigClick(PopupWindow popupWindow, View view) {
        ((KeyConfigListener) context).refreshConfigPc(session.getQuality());
        collapseMenu();
        popupWindow.dismiss();
    }

    public final void onToggleMouseClick(PopupWindow popupWindow, View view) {
        // The flag flips before the host is told, so the host receives the new value.
        mouseMode = !mouseMode;
        popupWindow.dismiss();
        collapseMenu();
        ((KeyConfigListener) context).setKeyboardEditMode(mouseMode);
    }

    public final void onCreateKeyClick(PopupWindow popupWindow, View view) {
        collapseMenu();
        ((KeyConfigListener) context).startKeyboardConfig();
        popupWindow.dismiss();
    }

    public final void onCreateHandleClick(PopupWindow popupWindow, View view) {
        collapseMenu();
        ((KeyConfigListener) context).startHandleConfig();
        popupWindow.dismiss();
    }

    public final void showMouseDescription(AlertDialog mouseDialog, int modeType) {
        // The mode dialog is hidden, not dismissed, so it can be shown again.
        mouseDialog.hide();
        // modeType 1 picks the pointer description; any other value picks the touch one.
        int layoutId = modeType == 1 ? R.layout.dialog_mouse_pointer_description : R.layout.dialog_mouse_touch_description;
        View dialogView = LayoutInflater.from(context).inflate(layoutId, null);
        AlertDialog descriptionDialog = new AlertDialog.Builder(context).create();
        descriptionDialog.setView(dialogView);
        descriptionDialog.show();
        dialogView.findViewById(R.id.id_close_dialog).setOnClickListener(view -> {
            // Dismisses the description and shows the mode dialog; the dismiss listener below
            // shows it as well.
            dismissThenShow(descriptionDialog, mouseDialog, view);
        });
        // Bring the mode dialog back once the description closes
        descriptionDialog.setOnDismissListener(dialogInterface -> {
            DialogUtils.show(mouseDialog);
        });
    }

    public final void onHangUpSwitch(boolean enabled) {
        // The enabled flag is not used; the host only reloads the hang-up state.
        if (context instanceof KeyConfigListener) {
            ((KeyConfigListener) context).loadHangUpState();
        }
    }

    public final void onBackRoomClick(View view) {
        ((Activity) context).onBackPressed();
    }
}
