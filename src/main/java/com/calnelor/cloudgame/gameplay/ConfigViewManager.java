/*
 * Manages the key-config screen inside a FrameLayout. It has a top bar (KeyConfigPanel), rebuilt
 * on each show, and a bottom panel (ConfigBottomPanel), created once by init. show wires the bar's
 * save and action callbacks so they forward action codes to the ConfigActionListener, then adds
 * the bar's view. hide removes it. init must run before setMode, show before hide or refresh, and
 * setOnActionListener before the bar reports anything. Both flags are static, so isVisible
 * reflects whichever instance last attached or hid a bar.
 */
package com.calnelor.cloudgame.gameplay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import logging.AdLogger;
import app.controller.view.ConfigBottomPanel;
import app.controller.view.InputConfigListener;

public class ConfigViewManager {

    /**
     * Static, so shared by every instance. HandleControlManager.loadDefaultController reads isActive.
     * isVisible tracks whether the config panel is in the container.
     */
    public static boolean isActive;
    public static boolean isVisible;

    private ConfigBottomPanel keyboardHelper;
    private KeyConfigPanel configPanel;
    private final FrameLayout container;
    private final Context context;
    private final InputConfigListener host;
    private ConfigActionListener listener;

    public ConfigViewManager(Context context, FrameLayout container, InputConfigListener host) {
        this.context = context;
        this.container = container;
        this.host = host;
    }

    /**
     * Removes the current bar's view from the container. configPanel is only assigned in show, so
     * show must have run first.
     */
    public void hide() {
        container.removeView(configPanel.getView());
        isVisible = false;
    }

    public void init() {
        keyboardHelper = new ConfigBottomPanel(context, this, container, host);
    }

    /**
     * Each call builds a fresh top panel. attachTo only inflates; attach() adds the view to the
     * container.
     */
    public void show() {
        configPanel = new KeyConfigPanel(context, this);
        configPanel.attachTo(container);
        configPanel.setSaveListener(new KeyConfigPanel.SaveListener() {
            @Override
            public void onSave() {
                // A save hides the bar before reporting action 1, so the listener sees it already
                // removed.
                ConfigViewManager.this.hide();
                listener.onAction(1);
            }
        });
        configPanel.setActionListener(new KeyConfigPanel.KeyConfigListener() {
            @Override
            public void onAction(int mode) {
                // Action 3 (exit from the close dialog) hides the bar first. Other codes, such as
                // 2 from reset, are forwarded while the bar stays on screen.
                if(mode == 3) ConfigViewManager.this.hide();
                  listener.onAction(mode);

            }
        });
        attach();
    }

    public void setOnActionListener(ConfigActionListener listener) {
        this.listener = listener;
    }

    /**
     * Passes the mode to the bottom panel, which exists only after init.
     */
    public void setMode(int mode) {
        keyboardHelper.showConfig(mode);
    }


    /**
     * Adds the bar's view to the container. A null view (attachTo not yet run) returns without
     * change. Any exception is logged and leaves isVisible as it was.
     */
    public void attach() {
        try {
            View cView = configPanel.getView();
            if (cView == null) return;
            // A view that still has a parent cannot be added to another group, so it is detached
            // first.
            if (cView.getParent() != null) {
                ViewGroup vp = (ViewGroup) cView.getParent();
                vp.removeView(cView);
            }
            container.addView(cView);
            isVisible = true;
            // Runs after the add so the bar's alpha button reflects the keyboard views currently
            // present.
            refresh();
        } catch (Exception e) {
            AdLogger.error(e);
        }
    }

    public void refresh() {
       configPanel.updateAlphaVisibility();
    }

    public interface ConfigActionListener {
        void onAction(int action);
    }
}
