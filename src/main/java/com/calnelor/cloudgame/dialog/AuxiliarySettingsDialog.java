/*
 * Settings panel shown during a streaming session. initViews reads stored preferences, plus the
 * mouse sensitivity from StreamConfig, into the controls before attaching their listeners. Each
 * change is written back through PreferenceUtil or passed to the hosting activity through
 * KeyConfigListener or SomatosensoryCallback. The "simulate_handle_vibrator" preference holds both
 * the on/off state and the vibration level: 0 means off, and any other value is the level shown on
 * the digital adjuster.
 */
package com.calnelor.cloudgame.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.controller.view.KeyConfigListener;
import app.controller.view.StreamConfig;

import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.widget.DigitalAdjustmentView;

import d4.SomatosensoryCallback;
import d4.VibrationHelper;

import util.PreferenceUtil;
import app.util.ResourceUtils;

/**
 * An in-game settings dialog. The context is cast without checks to KeyConfigListener,
 * SomatosensoryCallback and Activity, so it must be an activity implementing all of them.
 */
public class AuxiliarySettingsDialog extends AlertDialog {
    public Context context;
    /**
     * Read only once, for the starting mouse sensitivity. Later changes go to
     * changeMouseSensitivity instead of being written here.
     */
    public StreamConfig settings;

    public AuxiliarySettingsDialog(Context context, StreamConfig settings) {
        super(context);
        this.context = context;
        this.settings = settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there depends on it.
        setContentView(R.layout.dialog_auxiliary_settings);
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
    }

    public final void initViews() {
        final View iv_voice_hint = findViewById(R.id.iv_voice_hint);
        // These three hint icons only show explanatory toasts and change no state.
        iv_voice_hint.setOnClickListener(v -> onVoiceHintClick(v));

        final View iv_somatosensory_assistance = findViewById(R.id.iv_somatosensory_assistance);
        iv_somatosensory_assistance.setOnClickListener(v -> onSomatosensoryHintClick(v));

        final View iv_simulate_handle_vibration = findViewById(R.id.iv_simulate_handle_vibration);
        iv_simulate_handle_vibration.setOnClickListener(v -> onVibrationHintClick(v));

        //初始化分辨率
        float[] sensitivity = new float[]{settings.getMouseSensitivity()};
        // The sensitivity maps to seekbar progress at 20 steps per unit, so 0.75 becomes 15 and
        // progress 15 maps back to 0.75. The one-element array lets the listener update it.
        // changeMouseSensitivity runs only when a drag ends, once per drag.
        SeekBar myseekbar = findViewById(R.id.id_seekbar);
        myseekbar.setProgress((int) (sensitivity[0] * 20));
        myseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                sensitivity[0] = progress / 20.0f;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                KeyConfigListener keyConfigListener = (KeyConfigListener) context;
                keyConfigListener.changeMouseSensitivity(sensitivity[0]);
            }
        });

        Switch switch_voice = findViewById(R.id.switch_voice);
        boolean[] voiceSwitch = new boolean[]{PreferenceUtil.getBoolean(context, "voice_on_black", false)};
        // Each switch is checked before its listener is attached, so setting the initial state
        // does not write preferences or call the activity.
        switch_voice.setChecked(voiceSwitch[0]);
        switch_voice.setOnCheckedChangeListener((buttonView, isChecked) -> onVoiceSwitchChanged(switch_voice, voiceSwitch, buttonView, isChecked));

        // 键盘触感开关
        Switch keyboard_vibrator = findViewById(R.id.switch_keyboard_vibrator);
        // Keyboard haptics default to on when nothing is stored, while voice defaults to off.
        boolean[] keyboardVibratorSwitch = new boolean[]{PreferenceUtil.getBoolean(context, "keyboard_vibrator_switch", true)};
        keyboard_vibrator.setChecked(keyboardVibratorSwitch[0]);
        keyboard_vibrator.setOnCheckedChangeListener((buttonView, isChecked) -> onKeyboardVibratorChanged(keyboardVibratorSwitch, buttonView, isChecked));


        //初始化键盘开关
        Switch switch_keyboard = findViewById(R.id.switch_text_keyboard);
        // This dialog only reads "keyboard_switch". A toggle is handed to setKeyboardSwitch and is
        // not stored here.
        switch_keyboard.setChecked(PreferenceUtil.getBoolean(context, "keyboard_switch", true));
        switch_keyboard.setOnCheckedChangeListener((buttonView, isChecked) -> onTextKeyboardChanged(buttonView, isChecked));

        //收起游戏键位
        Switch switch_hide_game_keyboard = findViewById(R.id.switch_hide_game_keyboard);
        // Checked means the game overlays are hidden.
        switch_hide_game_keyboard.setChecked(!((KeyConfigListener) context).areOverlaysVisible());
        switch_hide_game_keyboard.setOnCheckedChangeListener((buttonView, isChecked) -> onHideGameKeyboardChanged(buttonView, isChecked));

        //体感辅助
        final int curSAmode = PreferenceUtil.getInt(context, "somatosensory_assistance", 0);
        final TextView[] saModes = new TextView[]{
                findViewById(R.id.tv_sa_close),
                findViewById(R.id.tv_sa_mode1),
                findViewById(R.id.tv_sa_mode2)
        };
        // Only the current mode gets the filled background at start. The others keep whatever the
        // layout gives them.
        saModes[curSAmode].setBackground(ResourceUtils.getDrawable(R.drawable.bg_ff2babe8_round12dp));
        for (int i = 0; i < saModes.length; i++) {
            // The tag holds the index, which onSomatosensoryModeSelected reads back to know which
            // label was tapped.
            saModes[i].setTag(i);
            saModes[i].setOnClickListener(v -> onSomatosensoryModeSelected(saModes, v));
        }

        final int simHandleInt = PreferenceUtil.getInt(context, "simulate_handle_vibrator", 0);
        Switch switch_handle_vibrator = findViewById(R.id.switch_handle_vibrator);
        switch_handle_vibrator.setChecked(simHandleInt != 0);

        // A stored level of 3 shows the adjuster at 3. A stored 0 hides it.
        updateDigitalAdjustment(simHandleInt != 0, simHandleInt);

        switch_handle_vibrator.setOnCheckedChangeListener((buttonView, isChecked) -> onHandleVibratorChanged(buttonView, isChecked));
    }

    public final void onVoiceHintClick(View v) {
        Toast.makeText(context, "开启并授权麦克风权限后，可通过手机麦克风将语音传至云电脑内。", Toast.LENGTH_SHORT).show();
    }

    public final void onSomatosensoryHintClick(View v) {
        Toast.makeText(context, "开启后，可通过手机体感功能控制鼠标，用于射击游戏或3D游戏的视角移动。可配合鼠标灵敏度使用。", Toast.LENGTH_SHORT).show();
    }

    public final void onVibrationHintClick(View v) {
        Toast.makeText(context, "收到游戏给手柄的震动信号后，按照设置的手柄震动强度 ，进行手机震动。", Toast.LENGTH_SHORT).show();
    }

    public final void onVoiceSwitchChanged(Switch switch_voice, boolean[] voiceSwitch, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Without RECORD_AUDIO, a permission request is made and the switch is reverted. That
            // revert re-enters this listener with false, which stores false and restarts the stream
            // before the return here is reached.
            if (!checkRecordPermission()) {
                switch_voice.setChecked(false);
                return;
            }
        }
        voiceSwitch[0] = isChecked;
        PreferenceUtil.putBoolean(context, "voice_on_black", isChecked);
        ((KeyConfigListener) context).restartPlayDelayed();
    }

    public final void onKeyboardVibratorChanged(boolean[] keyboardVibratorSwitch, CompoundButton buttonView, boolean isChecked) {
        keyboardVibratorSwitch[0] = isChecked;
        PreferenceUtil.putBoolean(context, "keyboard_vibrator_switch", isChecked);
    }

    public final void onTextKeyboardChanged(CompoundButton buttonView, boolean isChecked) {
        // The call is skipped when the context is not a KeyConfigListener.
        if (context instanceof KeyConfigListener) {
            KeyConfigListener listener = (KeyConfigListener) context;
            listener.setKeyboardSwitch(isChecked);
        }
    }

    public final void onHideGameKeyboardChanged(CompoundButton buttonView, boolean isChecked) {
        final KeyConfigListener listener = (KeyConfigListener) context;
        // Checked means hidden, so true maps to View.GONE and false to View.VISIBLE.
        listener.setControlsVisibility(isChecked ? View.GONE : View.VISIBLE);
    }

    public final void onSomatosensoryModeSelected(TextView[] saModes, View v) {
        final int newSAMode = (int) v.getTag();
        // The mode is re-read from preferences rather than taken from initViews, so each tap
        // compares against the latest saved choice. Tapping the already selected mode does
        // nothing.
        final int curSAmode = PreferenceUtil.getInt(context, "somatosensory_assistance", 0);
        if (newSAMode == curSAmode) return;

        // The old label goes back to the bordered style and the new one gets the filled style, so
        // exactly one label stays highlighted.
        saModes[curSAmode].setBackground(ResourceUtils.getDrawable(R.drawable.border_ff75758a_round1dp));
        saModes[newSAMode].setBackground(ResourceUtils.getDrawable(R.drawable.bg_ff2babe8_round12dp));

        PreferenceUtil.putInt(context, "somatosensory_assistance", newSAMode);
        ((SomatosensoryCallback) context).setSomatosensoryAssistance(newSAMode);
    }

    public final void onHandleVibratorChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            PreferenceUtil.putInt(context, "simulate_handle_vibrator", 1);
        } else {
            PreferenceUtil.putInt(context, "simulate_handle_vibrator", 0);
        }
        // Turning the switch on always stores 1 and shows the adjuster at 1, whatever level was
        // used before. Turning it off stores 0 and hides the adjuster.
        updateDigitalAdjustment(isChecked, 1);
    }

    public final void onVibrateTest(VibrationHelper vibrator, int progress) {
        // The 0–10 level is scaled to 0–255 with integer division. Level 4 gives 1020 / 10 = 102,
        // and level 10 gives 255.
        int strong = progress * 255 / 10;
        vibrator.vibrate(500, strong);
        // Every adjuster change both plays a test vibration and saves the level. That saved level
        // is the nonzero value initViews later reads as "on".
        PreferenceUtil.putInt(context, "simulate_handle_vibrator", progress);
    }

    public final void updateDigitalAdjustment(boolean show, int progress) {
        final TextView tv_digital_adjustment = findViewById(R.id.tv_digital_adjustment);
        final DigitalAdjustmentView digital_adjustment_view = findViewById(R.id.digital_adjustment_view);

        if (show) {
            // Below API 26 the adjuster stays hidden even while the switch is on, although the
            // preference is still written.
            if (Build.VERSION.SDK_INT >= 26) {
                tv_digital_adjustment.setVisibility(View.VISIBLE);
                digital_adjustment_view.setVisibility(View.VISIBLE);
                digital_adjustment_view.setCurValue(progress);
                // A new VibrationHelper is created each time the adjuster is shown, and it
                // replaces the previous change listener.
                final VibrationHelper vibration = new VibrationHelper(context);
                digital_adjustment_view.setChangeListener(p -> onVibrateTest(vibration, p));
            }
        } else {
            tv_digital_adjustment.setVisibility(View.GONE);
            digital_adjustment_view.setVisibility(View.GONE);
        }
    }

    /**
     * The voice switch's listener is already attached, so this runs onVoiceSwitchChanged. That
     * saves the value, restarts play, and for true first checks the microphone permission.
     */
    public void setVoiceChecked(boolean checked) {
        Switch switch_voice = findViewById(R.id.switch_voice);
        switch_voice.setChecked(checked);
    }

    public final boolean checkRecordPermission() {
        // 0x91 is the request code the activity receives in its permission result callback.
        int grant = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        if (grant != PackageManager.PERMISSION_GRANTED) {
            ((Activity) context).requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 0x91);
            return false;
        } else {
            return true;
        }
    }
}
