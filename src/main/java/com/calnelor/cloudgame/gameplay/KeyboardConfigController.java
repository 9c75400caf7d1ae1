/*
 * Shows and hides the keyboard-config top bar in a FrameLayout and drives the bottom panel's mode
 * and key text. onAction forwards every action to the KeyboardActionListener, then removes the bar
 * unless the action is 11. isShowing is static and is also written by
 * HandleControlManager.setEditMode.
 */
package com.calnelor.cloudgame.gameplay;

import android.content.Context;
import android.widget.FrameLayout;

import app.controller.view.InputConfigListener;
import app.controller.view.KeyboardConfigPanel;
import app.controller.view.KeyboardConfigTopBar;

import com.calnelor.cloudgame.http.model.KeyBoardModel;

/**
 * Pairs the KeyboardConfigTopBar with the KeyboardConfigPanel bottom panel. init must
 * run before any other method.
 */
public class KeyboardConfigController {

    private final Context context;
    private final FrameLayout container;
    private KeyboardConfigTopBar keyboardPanel;
    private KeyboardConfigPanel keyboardHelper;
    private KeyboardActionListener listener;
    private final InputConfigListener host;
    public static boolean isShowing;

    public KeyboardConfigController(Context context, FrameLayout container, InputConfigListener host) {
        this.context = context;
        this.container = container;
        this.host = host;
    }

    /**
     * Removes the bar whatever v is; v only sets the static flag.
     */
    public void setVisible(boolean v) {
        container.removeView(keyboardPanel.getRootView());
        isShowing = v;
    }

    public void setKeyMode(int mode) {
        keyboardHelper.showBottomPanel(mode);
    }

    public void init() {
        keyboardPanel = new KeyboardConfigTopBar(context, this);
        // init adds the bar to the container straight away.
        keyboardPanel.show(container);
        keyboardHelper = new KeyboardConfigPanel(context, container, this, host);
    }

    public void refresh() {
        keyboardPanel.updateAlphaVisibility();
    }

    public void setOnActionListener(KeyboardActionListener listener) {
        this.listener = listener;
    }

    public void applyKeyText(KeyBoardModel.KeyBoardTextBean bean) {
        keyboardHelper.showKeyboardText(bean);
    }

    // 显示按键配置面板
    public void show() {
        // Detaches the bar before re-adding it, so a second show does not add a view that already
        // has a parent.
        if (keyboardPanel.getRootView().getParent() != null) {
            container.removeView(keyboardPanel.getRootView());
        }
        container.addView(keyboardPanel.getRootView());
        keyboardPanel.updateAlphaVisibility();
        isShowing = true;
    }

    public void onAction(int action) {
        //控制按钮
        if (listener != null) {
            /*监听用户行为*/
            listener.onAction(action);
            // Action 11 keeps the bar on screen. With no listener set, nothing is forwarded and
            // the bar is not removed either.
            if (action != 11) {
                //关闭配置面板
                setVisible(false);
            }

        }
    }

    public interface KeyboardActionListener {
        void onAction(int action);
    }
}
