// Stand-in for the cloud-gaming stream player SDK (not served): the player that would connect to
// the cloud PC, decode its video into YokaCaptureGLSurfaceView and send the user's input to it.
// Here it decodes nothing. start() reports START, HANDSHAKE_SUCCESS and RECV_FIRST_IDR (or
// PARAM_ERROR for a URL without scheme or host), stop() reports STOPPED, all on the main looper.
// Every input it is sent is recorded; a test reads it with the get...() methods below. While
// started, the user-operation listener hears onUserIdle after the set time without key, mouse or
// gamepad input.
package com.calnelor.yokaplayer;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.gamepad.ControllerType;

public class YokaCapturePlayer {

    public record KeyInput(int keyCode, boolean down) {
    }

    public record MouseButtonInput(boolean pressed, byte button) {
    }

    public record MouseMove(short dx, short dy) {
    }

    public record ControllerInput(boolean active, int controllerNumber, int activeGamepadMask,
                                  short buttonFlags, byte leftTrigger, byte rightTrigger,
                                  short leftStickX, short leftStickY, short rightStickX,
                                  short rightStickY, ControllerType type) {
    }

    public record VideoProp(float bitrate, int width, int height, int fps) {
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable idleCheck = this::reportIdle;

    private YokaPlayerListener playerListener;
    private UserOperationListener userOperationListener;
    private int idleTimeoutMs;
    private boolean started;
    private PlayerStatus status;
    private RenderData renderData = new RenderData();
    private int volume;

    private final List<String> startedUrls = new ArrayList<>();
    private final List<KeyInput> keys = new ArrayList<>();
    private final List<MouseButtonInput> mouseButtons = new ArrayList<>();
    private final List<Character> mouseScrolls = new ArrayList<>();
    private final List<MouseMove> mouseMoves = new ArrayList<>();
    private final List<ControllerInput> controllerInputs = new ArrayList<>();
    private final List<String> clipboardTexts = new ArrayList<>();
    private final List<VideoProp> videoProps = new ArrayList<>();

    public void setYokaPlayerListener(YokaPlayerListener listener) {
        playerListener = listener;
    }

    /** Clipboard events from the cloud PC; this stand-in has no cloud PC, so none arrive. */
    public void setYokaClipListener(YokaClipListener listener) {
    }

    /** This stand-in's surface reports no render-view events. */
    public void setRenderViewEventListener(Object listener) {
    }

    public void setUserOperationListener(int timeoutMs, UserOperationListener listener) {
        idleTimeoutMs = timeoutMs;
        userOperationListener = listener;
        resetUserOperationCheck();
    }

    public void resetUserOperationCheck() {
        handler.removeCallbacks(idleCheck);
        if (started && userOperationListener != null) {
            handler.postDelayed(idleCheck, idleTimeoutMs);
        }
    }

    private void reportIdle() {
        if (userOperationListener != null) {
            userOperationListener.onUserIdle(idleTimeoutMs / 1000);
        }
    }

    /** This stand-in sends no statistics. */
    public void setEnabledStats(boolean enabled) {
    }

    /** Connects (again) to the stream at url; extra is not read. */
    public void start(String url, Object extra) {
        startedUrls.add(url);
        Uri uri = url == null ? null : Uri.parse(url);
        started = uri != null && !TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost());
        if (!started) {
            handler.removeCallbacks(idleCheck);
            report(PlayerStatus.PARAM_ERROR, "bad url");
            return;
        }
        report(PlayerStatus.START, "connecting");
        report(PlayerStatus.HANDSHAKE_SUCCESS, "connected");
        report(PlayerStatus.RECV_FIRST_IDR, "playing");
        resetUserOperationCheck();
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        report(PlayerStatus.STOPPED, "stopped");
    }

    private void report(PlayerStatus newStatus, String desc) {
        handler.post(() -> {
            status = newStatus;
            if (playerListener != null) {
                playerListener.onStatusChanged(newStatus, new PlayerUserInfo(desc));
            }
        });
    }

    public RenderData getRenderData() {
        return renderData;
    }

    public void setRenderData(RenderData renderData) {
        this.renderData = renderData;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /** Syncs the keyboard lock keys with the cloud PC; there is none here. */
    public void synLockState(int state) {
    }

    public void sendKeyboardEvent(int keyCode, boolean down) {
        keys.add(new KeyInput(keyCode, down));
        resetUserOperationCheck();
    }

    public void sendMouseButton(boolean pressed, byte button) {
        mouseButtons.add(new MouseButtonInput(pressed, button));
        resetUserOperationCheck();
    }

    public void sendMouseScroll(char delta) {
        mouseScrolls.add(delta);
        resetUserOperationCheck();
    }

    public void sendMouseMoveEvent(short dx, short dy) {
        mouseMoves.add(new MouseMove(dx, dy));
        resetUserOperationCheck();
    }

    public void sendControllerInput(boolean active, int controllerNumber, int activeGamepadMask,
                                    short buttonFlags, byte leftTrigger, byte rightTrigger,
                                    short leftStickX, short leftStickY, short rightStickX,
                                    short rightStickY, ControllerType type) {
        controllerInputs.add(new ControllerInput(active, controllerNumber, activeGamepadMask, buttonFlags,
                leftTrigger, rightTrigger, leftStickX, leftStickY, rightStickX, rightStickY, type));
        resetUserOperationCheck();
    }

    public void sendClipboardText(String text) {
        clipboardTexts.add(text);
    }

    public void sendUpdateVideoProp(float bitrate, int width, int height, int fps) {
        videoProps.add(new VideoProp(bitrate, width, height, fps));
    }

    // Test hooks: what the player reported last and what it was sent.

    /** The last status reported to the listener; null before the first report. */
    public PlayerStatus getStatus() {
        return status;
    }

    public List<String> getStartedUrls() {
        return Collections.unmodifiableList(startedUrls);
    }

    public int getVolume() {
        return volume;
    }

    public List<KeyInput> getSentKeys() {
        return Collections.unmodifiableList(keys);
    }

    public List<MouseButtonInput> getSentMouseButtons() {
        return Collections.unmodifiableList(mouseButtons);
    }

    public List<Character> getSentMouseScrolls() {
        return Collections.unmodifiableList(mouseScrolls);
    }

    public List<MouseMove> getSentMouseMoves() {
        return Collections.unmodifiableList(mouseMoves);
    }

    public List<ControllerInput> getSentControllerInputs() {
        return Collections.unmodifiableList(controllerInputs);
    }

    public List<String> getSentClipboardTexts() {
        return Collections.unmodifiableList(clipboardTexts);
    }

    public List<VideoProp> getSentVideoProps() {
        return Collections.unmodifiableList(videoProps);
    }
}
