package app.controller.view;

import com.calnelor.cloudgame.http.bean.MyControllerBean;

/**
 * The game screen as the floating menu and its settings dialogs see it. The activity implements
 * it; menu and dialogs cast their context to it.
 */
public interface KeyConfigListener {
    void changeScaleType(int scaleType);

    void onPlayerExit(long time);

    void showAdjustScreen();

    void restartPlayDelayed();

    void justQualityFps();

    void changeMouseMode(int mouseMode);

    void changeMouseSensitivity(float sensitivity);

    void setControlsVisibility(int visibility);

    void refreshConfigPc(int type);

    void setKeyboardSwitch(boolean open);

    void quitGame();

    void toggleKeyboardPanel();

    boolean hasOverlayChildren();

    boolean areOverlaysVisible();

    void editController(MyControllerBean controller, int index);

    void startKeyboardConfig();

    void startHandleConfig();

    void setKeyboardEditMode(boolean editMode);

    void loadHangUpState();

    String getSessionId();
}
