/*
 * Builds and drives an on-screen keyboard overlay. It inflates a root view into the given frame,
 * then builds key grids from KeyLayouts tables: one full layout and three two-hand layouts
 * (letters, symbols, F1-F12). Each key gets this panel as its listener, and the KeyActionListener
 * callbacks turn touches into ordered press and release calls on a ConfigChangeListener taken from
 * the context. The Caps, Shift, Ctrl and F1-12 states are shared fields read by text refresh,
 * background refresh and dispatch; setLayoutMode resets them before swapping layouts. Layouts are
 * built lazily once and reused, and the opacity choice picks one of three background sets for
 * every key and panel.
 */
package com.calnelor.cloudgame.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.controller.view.ConfigChangeListener;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.calnelor.cloudgame.gameplay.R;

import util.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * On-screen keyboard panel for the game with a full layout and two-handed layouts.
 */
public class KeyboardPanel implements KeyActionListener {
    public final Context context;
    public final ViewGroup keyContainer;
    /**
     * Shows the key being pressed; it is set on press and cleared on release of any key except the
     * layout keys and F1-12.
     */
    public FloatingTipsTextView tipsView;
    public LinearLayout modeSwitchLayout;
    public TextView f1Switch;
    public RelativeLayout transparentLayout;
    public LinearLayout keyboardListLayout;
    public RelativeLayout keyboardSwitchLayout;
    public LinearLayout transparencyLayout;
    /**
     * Three opacity choice labels; each label's tag is its index, which equals the seek bar
     * progress it selects.
     */
    public TextView[] transparencyTexts;
    public SeekBar transparencySeekBar;

    /**
     * Starts false, so the constructor's setLayoutMode leaves the keys and their controls hidden
     * until keyboardSwitchLayout is tapped.
     */
    public boolean visible;
    public LinearLayout fullLayout;
    public LinearLayout bothHandAbcLayout;
    public LinearLayout bothHandSymbolLayout;
    public LinearLayout bothHandF1Layout;
    /**
     * Keyed by opacityKey. Each value is a three-drawable array: index 0 for a key or button at
     * rest, 1 for a highlighted key, 2 for the panel behind the keys.
     */
    public Map keyBackgrounds = new HashMap();
    /**
     * Seek bar position from 0 to 2; the default of 1 matches the default opacityKey of 65 that
     * applyOpacity derives from it.
     */
    public int opacityIndex = 1;
    public int opacityKey = 65;
    public LayoutMode layoutMode = LayoutMode.FULL;
    /**
     * These four modifier states are read by text refresh, background refresh and dispatch;
     * resetModifiers returns all four to NORMAL.
     */
    public KeyState capsState = KeyState.NORMAL;
    public KeyState shiftState = KeyState.NORMAL;
    public KeyState f1State = KeyState.NORMAL;
    public KeyState ctrlState = KeyState.NORMAL;
    /**
     * Stays null when the context does not implement ConfigChangeListener, and then
     * dispatchKeyEvent only logs.
     */
    public ConfigChangeListener keyEventSender;
    /**
     * Pixels per layout unit, relative to a 1080 px long side; key widths, heights, paddings and
     * the 3-unit margins are all multiplied by it.
     */
    public double scale;
    public int keyHeight;
    public float textSize;
    public final Vibrator vibrator;
    /**
     * Longer display side in pixels; used as the width the key rows must fill.
     */
    public int screenMaxSize;

    public KeyboardPanel(Context context, FrameLayout rootView, View.OnClickListener onClick) {
        this.context = context;
        if (context instanceof ConfigChangeListener) {
            this.keyEventSender = (ConfigChangeListener) context;
        }
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Every opacityKey value that applyOpacity can set has an entry here, so backgroundsFor
        // finds a set for each of them.
        keyBackgrounds.put(25, new Integer[]{R.drawable.shape_25_000000_s, R.drawable.shape_45_2babe8_s, R.drawable.shape_25_000000_8});
        keyBackgrounds.put(65, new Integer[]{R.drawable.shape_65_000000_s, R.drawable.shape_45_2babe8_s, R.drawable.shape_65_000000_8});
        keyBackgrounds.put(85, new Integer[]{R.drawable.shape_85_000000_s, R.drawable.shape_45_2babe8_s, R.drawable.shape_85_000000_8});
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example: a 2340 x 1080 display gives screenMaxSize 2340, scale about 2.167 and keyHeight
        // (int) 95.33 = 95.
        screenMaxSize = Math.max(dm.widthPixels, dm.heightPixels);
        scale = screenMaxSize / 1080.0;
        keyHeight = (int) (44 * scale);
        textSize = 16;

        // Inflated without a parent and added afterwards, so the overlay is drawn above whatever
        // rootView already holds.
        View rootKeyboard = LayoutInflater.from(context).inflate(R.layout.view_keyboard, null, false);
        rootView.addView(rootKeyboard);
        tipsView = rootKeyboard.findViewById(R.id.floating_tips_tv);
        keyContainer = rootKeyboard.findViewById(R.id.fl_content);
        modeSwitchLayout = rootKeyboard.findViewById(R.id.ll_change_mode);
        f1Switch = rootKeyboard.findViewById(R.id.tv_f1_12);
        transparentLayout = rootKeyboard.findViewById(R.id.rl_transparent);
        keyboardListLayout = rootKeyboard.findViewById(R.id.ll_game_keyboard_list);
        keyboardSwitchLayout = rootKeyboard.findViewById(R.id.rl_keyboard_switch);
        transparencyLayout = rootKeyboard.findViewById(R.id.ll_change_trans);
        transparencyTexts = new TextView[]{rootKeyboard.findViewById(R.id.tv_trans_1), rootKeyboard.findViewById(R.id.tv_trans_2), rootKeyboard.findViewById(R.id.tv_trans_3)};
        transparencySeekBar = rootKeyboard.findViewById(R.id.seekbar_trans);

        transparentLayout.setOnClickListener(v -> toggleTransparencyPanel(v));
        // setVisible never touches keyboardSwitchLayout, so it stays on screen as the toggle that
        // brings everything else back.
        keyboardSwitchLayout.setOnClickListener(v -> toggleVisible(v));
        modeSwitchLayout.setOnClickListener(v -> toggleLayoutMode(v));
        f1Switch.setOnClickListener(v -> toggleF1Layout(v));
        // The keyboard list button is handled by the caller's listener, not by this panel.
        keyboardListLayout.setOnClickListener(onClick);

        // Listeners are bound before the first setLayoutMode. With an empty container that call
        // skips resetModifiers, builds the full layout and applies the hidden state.
        bindTransparencyViews();
        setLayoutMode(layoutMode);
    }

    /**
     * Ties each opacity label and the seek bar to applyOpacity. A label tap moves the bar, and any
     * progress change, from the user or from code, stores the index and recolours everything.
     */
    public final void bindTransparencyViews() {
        for (int i = 0; i < transparencyTexts.length; i++) {
            transparencyTexts[i].setTag(i);
            transparencyTexts[i].setOnClickListener(v -> selectTransparencyLevel(v));
        }
        transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                opacityIndex = progress;
                applyOpacity();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Changes only keys whose base text matches regexp. The shown text is upper case when exactly
     * one of Caps and Shift is on. Example: base "a" with Caps on and Shift off shows "A"; with
     * both on it shows "a".
     */
    public final void updateKeyText(String regexp, KeyBoardTextView textView) {
        String text = textView.getKeyCodeBean().getText();
        if (text.matches(regexp)) {
            //当前大写状态为开启状态，及caps和shift同为开启状态显示小写
            if (capsState == KeyState.NORMAL && shiftState == KeyState.NORMAL) {
                textView.setText(text);
            } else if (capsState == KeyState.NORMAL && shiftState != KeyState.NORMAL) {
                textView.setText(text.toUpperCase());
            } else if (capsState != KeyState.NORMAL && shiftState == KeyState.NORMAL) {
                textView.setText(text.toUpperCase());
            } else if (capsState != KeyState.NORMAL && shiftState != KeyState.NORMAL) {
                textView.setText(text);
            }
        }
    }

    /**
     * Letters follow the same rule as updateKeyText. Any other key swaps between its text and its
     * alt text instead, which is how Shift changes non-letter labels.
     */
    public final void updateKeyTextOrAlt(String regexp, KeyBoardTextView textView) {
        String text = textView.getKeyCodeBean().getText();
        if (text.matches(regexp)) {
            if (capsState == KeyState.NORMAL && shiftState == KeyState.NORMAL) {
                textView.setText(text);
            } else if (capsState == KeyState.NORMAL && shiftState != KeyState.NORMAL) {
                textView.setText(text.toUpperCase());
            } else if (capsState != KeyState.NORMAL && shiftState == KeyState.NORMAL) {
                textView.setText(text.toUpperCase());
            } else if (capsState != KeyState.NORMAL && shiftState != KeyState.NORMAL) {
                textView.setText(text);
            }
        } else {
            boolean isAlt = textView.getKeyCodeBean().needsShift();
            // Parsed as (Shift on) XOR needsShift. A needsShift key shows its alt text with Shift
            // off and its plain text with Shift on. fillKeyRows sets the same initial text, so the
            // two agree while Shift is off.
            textView.setText(shiftState != KeyState.NORMAL ^ isAlt ? textView.getKeyCodeBean().getAltText() : textView.getKeyCodeBean().getText());
        }
    }

    /**
     * Flips only the opacity panel; setVisible closes it again on every call.
     */
    public final void toggleTransparencyPanel(View view) {
        transparencyLayout.setVisibility(transparencyLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    public final void toggleVisible(View view) {
        setVisible(!visible);
    }

    /**
     * The next mode comes from LayoutMode.changeKeyboard; setLayoutMode then clears modifiers and
     * swaps the layout.
     */
    public final void toggleLayoutMode(View view) {
        setLayoutMode(layoutMode.changeKeyboard());
    }

    /**
     * From the F1-F12 layout this returns to letters. From any other mode, FULL included, it opens
     * F1-F12, although setVisible keeps this button hidden in FULL.
     */
    public final void toggleF1Layout(View view) {
        if (layoutMode == LayoutMode.BOTH_HAND_F1_F12) {
            setLayoutMode(LayoutMode.BOTH_HAND_ABC);
        } else {
            setLayoutMode(LayoutMode.BOTH_HAND_F1_F12);
        }
    }

    /**
     * Callback for findKeyView. It overwrites foundKey on each match, so with duplicate labels the
     * last key visited wins.
     */
    public final void findKeyByLabel(String label, KeyBoardTextView textView) {
        if (textView.getKeyCodeBean().getText().equals(label)) {
            foundKey = textView;
        }
    }

    /**
     * Caps, Shift, Ctrl and the F1-12 key keep their highlight across a refresh while their state
     * is on; every other key is drawn in the normal state.
     */
    public final void applyKeyBackground(KeyBoardTextView textView) {
        // The Caps key is matched by isCapsKey rather than by text; with Caps off it falls through
        // to the label checks below.
        if (textView.getKeyCodeBean().isCapsKey() && capsState != KeyState.NORMAL) {
            setKeyBackground(textView, capsState);
        } else if ("Shift".equals(textView.getKeyCodeBean().getText())) {
            setKeyBackground(textView, shiftState);
        } else if ("Ctrl".equals(textView.getKeyCodeBean().getText())) {
            setKeyBackground(textView, ctrlState);
        } else if ("F1-12".equals(textView.getKeyCodeBean().getText())) {
            setKeyBackground(textView, f1State);
        } else {
            setKeyBackground(textView, KeyState.NORMAL);
        }
    }

    public final void vibrate() {
        // The vibration switch defaults to on when the preference was never written; each pulse
        // lasts 10 ms.
        if (PreferenceUtil.getBoolean(context, "keyboard_vibrator_switch", true)) {
            this.vibrator.vibrate(10);
        }
    }

    /**
     * Clears all modifiers before a layout change. Turning Caps off locally also sends one full
     * Caps press and release, so the receiver's own Caps state flips back too; Shift and Ctrl send
     * nothing here. Ends with refreshBackgrounds, so the current layout must already be built.
     */
    public final void resetModifiers() {
        // turn off caps
        if (this.capsState != KeyState.NORMAL) {
            this.capsState = KeyState.NORMAL;
            dispatchKeyEvent(null, new KeyDef("Caps", 57, 130), true);
            dispatchKeyEvent(null, new KeyDef("Caps", 57, 130), false);
            applyCapsText();
        }
        // turn off shift
        if (shiftState != KeyState.NORMAL) {
            shiftState = KeyState.NORMAL;
            applyShiftText();
        }
        // turn off f1
        if (f1State != KeyState.NORMAL) {
            f1State = KeyState.NORMAL;
            // Child 0 of fullLayout is the function row inserted by addHiddenRow; hiding it undoes
            // the F1-12 key.
            fullLayout.getChildAt(0).setVisibility(View.GONE);
        }
        // Ctrl is cleared without a check, as it has no label text or row to restore.
        ctrlState = KeyState.NORMAL;
        refreshBackgrounds();
    }

    /**
     * Keys with a nonzero code are forwarded as they are, on both down and up. Code 0 keys act
     * only on down and only for the three labels below; any other code 0 key sends nothing. The
     * log line runs even when no sender is set.
     */
    public final void dispatchKeyEvent(View view, KeyDef keyCodeBean, boolean isDown) {
        if (keyEventSender != null) {
            if (keyCodeBean.getKeyCode() != 0) {
                keyEventSender.onToggle(isDown, keyCodeBean.getKeyCode());
            } else if (isDown) {
                // Each macro sends its full press and release sequence on the down event; the
                // matching up event sends nothing.
                if (keyCodeBean.getText().equals("中/英")) {
                    keyEventSender.onToggle(true, 224);//模拟组合键Ctrl+空格
                    keyEventSender.onToggle(true, 44);
                    keyEventSender.onToggle(false, 44);
                    keyEventSender.onToggle(false, 224);
                } else if (keyCodeBean.getText().equals("www.")) {//如果是"www."则模拟点击w三次
                    keyEventSender.onToggle(true, 26);
                    keyEventSender.onToggle(false, 26);
                    keyEventSender.onToggle(true, 26);
                    keyEventSender.onToggle(false, 26);
                    keyEventSender.onToggle(true, 26);
                    keyEventSender.onToggle(false, 26);
                    keyEventSender.onToggle(true, 55);//模拟点击"."
                    keyEventSender.onToggle(false, 55);
                } else if (keyCodeBean.getText().equals(".com")) {//如果是".com"则模拟点击. c o m
                    keyEventSender.onToggle(true, 55);
                    keyEventSender.onToggle(false, 55);
                    keyEventSender.onToggle(true, 6);
                    keyEventSender.onToggle(false, 6);
                    keyEventSender.onToggle(true, 18);
                    keyEventSender.onToggle(false, 18);
                    keyEventSender.onToggle(true, 16);
                    keyEventSender.onToggle(false, 16);
                }
            }
        }
        LogUtils.d("点击", keyCodeBean.getText(), isDown);
    }

    /**
     * Any state other than NORMAL draws the highlight drawable at index 1 of the current opacity
     * set.
     */
    public final void setKeyBackground(View keyView, KeyState state) {
        if (state != KeyState.NORMAL) {
            keyView.setBackgroundResource(backgroundsFor(opacityKey)[1]);
        } else {
            keyView.setBackgroundResource(backgroundsFor(opacityKey)[0]);
        }
    }

    /**
     * Raw map lookup; the cast relies on every value being the Integer[] stored in the
     * constructor.
     */
    private Integer[] backgroundsFor(int opacityKey) {
        return (Integer[]) keyBackgrounds.get(opacityKey);
    }

    /**
     * Shows or hides every control except keyboardSwitchLayout, together with the keys. The F1-12
     * switch stays hidden in FULL mode even when visible, and the opacity panel is collapsed on
     * every call.
     */
    public void setVisible(boolean isVisible) {
        this.visible = isVisible;
        modeSwitchLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (layoutMode == LayoutMode.FULL) {
            f1Switch.setVisibility(View.GONE);
        } else {
            f1Switch.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        transparentLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        keyboardListLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        keyContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        transparencyLayout.setVisibility(View.GONE);
    }

    /**
     * Moving the bar fires onProgressChanged, which does the actual opacity change. If the bar is
     * already at that index, SeekBar reports no change and nothing is redone.
     */
    public final void selectTransparencyLevel(View view) {
        transparencySeekBar.setProgress((Integer) view.getTag());
    }

    @Override
    public void onKeyLongPress(View view, KeyDef keyCodeBean) {
        // Marks a held Ctrl or Shift as PRESS_LONG, so its release turns it off instead of
        // latching it; other keys ignore long presses.
        switch (keyCodeBean.getText()) {
            case "Ctrl":
                ctrlState = KeyState.PRESS_LONG;
                break;
            case "Shift":
                shiftState = KeyState.PRESS_LONG;
                break;
            default:
                break;
        }
    }

    @Override
    public void onKeyStateChanged(View view, KeyDef keyCodeBean, boolean isDown) {
        if (isDown) {
            switch (keyCodeBean.getText()) {
                case "Caps":
                    capsState = capsState.toggled();
                    setKeyBackground(view, capsState);
                    applyCapsText();
                    break;
                case "Shift":
                    shiftState = shiftState.nextPress();
                    setKeyBackground(view, shiftState);
                    applyShiftText();
                    break;
                case "Ctrl":
                    ctrlState = ctrlState.nextPress();
                    setKeyBackground(view, ctrlState);
                    break;
                // The layout keys and F1-12 return early: no vibration, no tip and no key event is
                // sent for them.
                case "ABC":
                    setLayoutMode(LayoutMode.BOTH_HAND_ABC);
                    return;
                case "符号":
                    setLayoutMode(LayoutMode.BOTH_HAND_SYMOL);
                    return;
                case "F1-12":
                    // F1-12 only shows or hides the function row at the top of fullLayout.
                    f1State = f1State.toggled();
                    setKeyBackground(view, f1State);
                    if (f1State != KeyState.NORMAL) {
                        fullLayout.getChildAt(0).setVisibility(View.VISIBLE);
                    } else {
                        fullLayout.getChildAt(0).setVisibility(View.GONE);
                    }
                    return;
                default:
                    // Ordinary keys show the highlight until onKeyReleased restores the normal
                    // background.
                    setKeyBackground(view, KeyState.PRESS);
                    break;
            }
            // The floating tip needs a KeyBoardTextView; other view types skip it.
            if (view instanceof KeyBoardTextView) {
                tipsView.setKeyBoardTextView((KeyBoardTextView) view);
            }
            vibrate();
        } else {
            if (keyCodeBean.getText().equals("Win")) {
                return;
            }
        }
        if (!keyCodeBean.ignoresShift() && (shiftState == KeyState.SELECTED ^ keyCodeBean.needsShift())) {
            dispatchKeyEvent(view, new KeyDef("Shift", 225, 0), true);
        }
        if (!keyCodeBean.ignoresCtrl() && ctrlState == KeyState.SELECTED) {
            dispatchKeyEvent(view, new KeyDef("Ctrl", 224, 0), true);
        }
        dispatchKeyEvent(view, keyCodeBean, true);
    }

    @Override
    public void onKeyReleased(View view, KeyDef keyCodeBean) {
        switch (keyCodeBean.getText()) {
            // These keys sent nothing on press, so their release sends nothing and leaves the tip
            // as it is.
            case "ABC":
                return;
            case "F1-12":
                return;
            case "符号":
                return;
            case "Ctrl":
                // A long press or a repeated press ends the modifier; a single tap latches it as
                // SELECTED for the next key.
                if (ctrlState == KeyState.PRESS_LONG || ctrlState == KeyState.PRESS_AGAIN) {
                    ctrlState = KeyState.NORMAL;
                    applyShiftText();
                    setKeyBackground(view, ctrlState);
                } else {
                    ctrlState = KeyState.SELECTED;
                }
                break;
            case "Shift":
                // Same rule as Ctrl above: a long or repeated press clears Shift, and a single tap
                // latches it.
                if (shiftState == KeyState.PRESS_LONG || shiftState == KeyState.PRESS_AGAIN) {
                    shiftState = KeyState.NORMAL;
                    applyShiftText();
                    setKeyBackground(view, shiftState);
                } else {
                    shiftState = KeyState.SELECTED;
                }
                break;
            // Caps keeps its toggled highlight after release.
            case "Caps":
                break;
            default:
                // Ends the press highlight set on down.
                setKeyBackground(view, KeyState.NORMAL);
                break;
        }
        tipsView.setKeyBoardTextView(null);
        // The key up goes out before the modifier ups, the reverse of the press order.
        dispatchKeyEvent(view, keyCodeBean, false);
        if (!keyCodeBean.ignoresShift() && (shiftState == KeyState.SELECTED ^ keyCodeBean.needsShift())) {
            dispatchKeyEvent(view, new KeyDef("Shift", 225, 0), false);
        }
        if (!keyCodeBean.ignoresCtrl() && ctrlState == KeyState.SELECTED) {
            dispatchKeyEvent(view, new KeyDef("Ctrl", 224, 0), false);
            ctrlState = KeyState.NORMAL;
            // Looked up by label because the released view is another key, not the Ctrl key.
            KeyBoardTextView ctrlView = findKeyView("Ctrl");
            setKeyBackground(ctrlView, ctrlState);
        }
    }

    /**
     * Redraws every letter key in the current layout for the Caps state; the pattern matches a
     * single ASCII letter.
     */
    public final void applyCapsText() {
        forEachKey(keyContainer, keyView -> updateKeyText("^[a-zA-Z]$", keyView));
    }

    /**
     * Shift also changes non-letter labels, so it uses the variant that swaps in alt text.
     */
    public final void applyShiftText() {
        forEachKey(keyContainer, keyView -> updateKeyTextOrAlt("^[a-zA-Z]$", keyView));
    }

    public final void setLayoutMode(LayoutMode mode) {
        // Runs only when a layout is showing. resetModifiers ends in refreshBackgrounds, which
        // reads the current mode's layout, and at construction none has been built yet.
        if (keyContainer.getChildCount() > 0) {
            resetModifiers();
        }
        layoutMode = mode;
        // Each layout is built once on first use and then reused, so its keys keep their views and
        // listeners across switches.
        keyContainer.removeAllViews();
        switch (layoutMode) {
            case FULL:
                if (fullLayout == null) buildFullLayout();
                keyContainer.addView(fullLayout);
                break;
            case BOTH_HAND_ABC:
                if (bothHandAbcLayout == null) buildBothHandAbcLayout();
                keyContainer.addView(bothHandAbcLayout);
                break;
            case BOTH_HAND_SYMOL:
                if (bothHandSymbolLayout == null) buildBothHandSymbolLayout();
                keyContainer.addView(bothHandSymbolLayout);
                break;
            case BOTH_HAND_F1_F12:
                if (bothHandF1Layout == null) buildF1Layout();
                keyContainer.addView(bothHandF1Layout);
                break;
        }
        // Reapplied after the swap so the new layout uses the current opacity set, and setVisible
        // fixes the F1-12 switch for the new mode.
        refreshBackgrounds();
        setVisible(visible);
        ((TextView) modeSwitchLayout.getChildAt(0)).setText(layoutMode == LayoutMode.FULL ? "双手" : "全键");
        // Matches toggleF1Layout: the switch reads ABC while the F1-F12 layout is showing.
        f1Switch.setText(layoutMode == LayoutMode.BOTH_HAND_F1_F12 ? "ABC" : "F1-12");
    }

    /**
     * Buttons get the rest drawable (index 0), and the current layout's panels get the index 2
     * drawable; the two-hand layouts colour their three columns rather than the root. Keys are
     * then recoloured through applyKeyBackground so active modifiers stay highlighted. The current
     * mode's layout field must be non-null, or this throws.
     */
    public final void refreshBackgrounds() {
        modeSwitchLayout.setBackgroundResource(backgroundsFor(opacityKey)[0]);
        f1Switch.setBackgroundResource(backgroundsFor(opacityKey)[0]);
        transparentLayout.setBackgroundResource(backgroundsFor(opacityKey)[0]);
        keyboardListLayout.setBackgroundResource(backgroundsFor(opacityKey)[0]);
        keyboardSwitchLayout.setBackgroundResource(backgroundsFor(opacityKey)[0]);
        transparencyLayout.setBackgroundResource(backgroundsFor(opacityKey)[0]);
        switch (layoutMode) {
            case FULL:
                fullLayout.setBackgroundResource(backgroundsFor(opacityKey)[2]);
                break;
            case BOTH_HAND_ABC:
                bothHandAbcLayout.getChildAt(0).setBackgroundResource(backgroundsFor(opacityKey)[2]);
                bothHandAbcLayout.getChildAt(1).setBackgroundResource(backgroundsFor(opacityKey)[2]);
                bothHandAbcLayout.getChildAt(2).setBackgroundResource(backgroundsFor(opacityKey)[2]);
                break;
            case BOTH_HAND_SYMOL:
                bothHandSymbolLayout.getChildAt(0).setBackgroundResource(backgroundsFor(opacityKey)[2]);
                bothHandSymbolLayout.getChildAt(1).setBackgroundResource(backgroundsFor(opacityKey)[2]);
                bothHandSymbolLayout.getChildAt(2).setBackgroundResource(backgroundsFor(opacityKey)[2]);
                break;
            case BOTH_HAND_F1_F12:
                bothHandF1Layout.getChildAt(0).setBackgroundResource(backgroundsFor(opacityKey)[2]);
                bothHandF1Layout.getChildAt(1).setBackgroundResource(backgroundsFor(opacityKey)[2]);
                bothHandF1Layout.getChildAt(2).setBackgroundResource(backgroundsFor(opacityKey)[2]);
                break;
        }
        forEachKey(keyContainer, keyView -> applyKeyBackground(keyView));
    }

    /**
     * Colours the chosen label blue and the others white, then maps the index to opacityKey. Any
     * index outside 0 to 2 keeps the previous opacityKey but still refreshes.
     */
    public final void applyOpacity() {
        for (int i = 0; i < transparencyTexts.length; i++) {
            if (i == opacityIndex) {
                transparencyTexts[i].setTextColor(Color.parseColor("#2babe8"));
            } else {
                transparencyTexts[i].setTextColor(Color.WHITE);
            }
        }
        switch (opacityIndex) {
            case 2:
                opacityKey = 85;
                break;
            case 1:
                opacityKey = 65;
                break;
            case 0:
                opacityKey = 25;
                break;
        }
        refreshBackgrounds();
    }

    /**
     * Builds three columns from view_both_hands_keyboard. Left and right have a fixed width and
     * the centre takes what remains; the outer screen edges get 30-unit padding and the inner
     * edges 8.
     */
    public final void buildF1Layout() {
        bothHandF1Layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_both_hands_keyboard, null, false);
        int leftPadding = (int) (30 * scale);
        int paddingSize = (int) (8 * scale);
        bothHandF1Layout.getChildAt(0).setPadding(leftPadding, paddingSize, paddingSize, paddingSize);
        bothHandF1Layout.getChildAt(1).setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        bothHandF1Layout.getChildAt(2).setPadding(paddingSize, paddingSize, leftPadding, paddingSize);
        // The side width is one row of the ABC left table: its first key's width plus two 3-unit
        // margins, times the row length. All three two-hand builders use this figure, so their
        // side columns match. Example: scale 2, first key width 40 and five keys per row give (80
        // + 12) * 5 = 460.
        int sideLayout = ((int) (KeyLayouts.BOTH_HAND_ABC_LEFT[0][0].getWidth() * scale) + (int) (3 * scale) * 2) * KeyLayouts.BOTH_HAND_ABC_LEFT[0].length;
        // Continuing the example on a 2160 px side: 2160 - 460 - 460 - 16 * 4 - 60 * 2 = 1056 px
        // for the centre column.
        int totalWidth = screenMaxSize - sideLayout - sideLayout - paddingSize * 4 - leftPadding * 2;
        fillKeyRows((ViewGroup) bothHandF1Layout.getChildAt(0), KeyLayouts.BOTH_HAND_F1_F12_LEFT, sideLayout);
        fillKeyRows((ViewGroup) bothHandF1Layout.getChildAt(1), KeyLayouts.BOTH_HAND_CENTER, totalWidth);
        fillKeyRows((ViewGroup) bothHandF1Layout.getChildAt(2), KeyLayouts.BOTH_HAND_F1_F12_RIGHT, sideLayout);
    }

    /**
     * Same structure and sizing as buildF1Layout, with the letter tables on the sides.
     */
    public final void buildBothHandAbcLayout() {
        bothHandAbcLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_both_hands_keyboard, null, false);
        int leftPadding = (int) (30 * scale);
        int paddingSize = (int) (8 * scale);
        bothHandAbcLayout.getChildAt(0).setPadding(leftPadding, paddingSize, paddingSize, paddingSize);
        bothHandAbcLayout.getChildAt(1).setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        bothHandAbcLayout.getChildAt(2).setPadding(paddingSize, paddingSize, leftPadding, paddingSize);
        int sideLayout = ((int) (KeyLayouts.BOTH_HAND_ABC_LEFT[0][0].getWidth() * scale) + (int) (3 * scale) * 2) * KeyLayouts.BOTH_HAND_ABC_LEFT[0].length;
        int totalWidth = screenMaxSize - sideLayout - sideLayout - paddingSize * 4 - leftPadding * 2;
        fillKeyRows((ViewGroup) bothHandAbcLayout.getChildAt(0), KeyLayouts.BOTH_HAND_ABC_LEFT, sideLayout);
        fillKeyRows((ViewGroup) bothHandAbcLayout.getChildAt(1), KeyLayouts.BOTH_HAND_CENTER, totalWidth);
        fillKeyRows((ViewGroup) bothHandAbcLayout.getChildAt(2), KeyLayouts.BOTH_HAND_ABC_RIGHT, sideLayout);
    }

    /**
     * Same as buildF1Layout with the symbol tables on the sides; the side width still comes from
     * the ABC table.
     */
    public final void buildBothHandSymbolLayout() {
        bothHandSymbolLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_both_hands_keyboard, null, false);
        int leftPadding = (int) (30 * scale);
        int paddingSize = (int) (8 * scale);
        bothHandSymbolLayout.getChildAt(0).setPadding(leftPadding, paddingSize, paddingSize, paddingSize);
        bothHandSymbolLayout.getChildAt(1).setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        bothHandSymbolLayout.getChildAt(2).setPadding(paddingSize, paddingSize, leftPadding, paddingSize);
        int sideLayout = ((int) (KeyLayouts.BOTH_HAND_ABC_LEFT[0][0].getWidth() * scale) + (int) (3 * scale) * 2) * KeyLayouts.BOTH_HAND_ABC_LEFT[0].length;
        int totalWidth = screenMaxSize - sideLayout - sideLayout - paddingSize * 4 - leftPadding * 2;
        fillKeyRows((ViewGroup) bothHandSymbolLayout.getChildAt(0), KeyLayouts.BOTH_HAND_SYMBOL_LEFT, sideLayout);
        fillKeyRows((ViewGroup) bothHandSymbolLayout.getChildAt(1), KeyLayouts.BOTH_HAND_CENTER, totalWidth);
        fillKeyRows((ViewGroup) bothHandSymbolLayout.getChildAt(2), KeyLayouts.BOTH_HAND_SYMBOL_RIGHT, sideLayout);
    }

    /**
     * A single column across the whole long side, minus 30-unit padding at each end.
     */
    public final void buildFullLayout() {
        fullLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_full_keyboard, null, false);
        int paddingLeft = (int) (30 * scale);
        int topBottom = (int) (8 * scale);
        fullLayout.setPadding(paddingLeft, topBottom, paddingLeft, topBottom);
        int totalWidth = screenMaxSize - paddingLeft * 2;
        // Added before the main rows so the function row sits at child index 0, which F1-12 and
        // resetModifiers toggle.
        addHiddenRow(fullLayout, totalWidth);
        fillKeyRows(fullLayout, KeyLayouts.FULL_KEYS, totalWidth);
    }

    /**
     * Wraps the function-row keys in their own vertical group, so they show and hide as one view;
     * the group starts GONE.
     */
    public final void addHiddenRow(ViewGroup container, int totalWidth) {
        LinearLayout hiddenRowLayout = new LinearLayout(context);
        hiddenRowLayout.setOrientation(LinearLayout.VERTICAL);
        hiddenRowLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        fillKeyRows(hiddenRowLayout, KeyLayouts.FULL_FUNCTION_ROW, totalWidth);
        container.addView(hiddenRowLayout, 0);
        hiddenRowLayout.setVisibility(View.GONE);
    }

    /**
     * Appends one horizontal row per table row, each with 3-unit top and bottom margins. Keys are
     * keyHeight tall with 3-unit side margins. Each key's width is its table width times scale,
     * except the last key in each row, which absorbs the rounding so the row totals exactly
     * totalWidth.
     */
    public final void fillKeyRows(ViewGroup container, KeyDef[][] keyDefs, int totalWidth) {
        container.setOnClickListener(null);
        for (int rowIndex = 0; rowIndex < keyDefs.length; rowIndex++) {
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            ViewGroup.MarginLayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
            rowParams.setMargins(0, (int) (3 * scale), 0, (int) (3 * scale));
            rowLayout.setLayoutParams(rowParams);
            container.addView(rowLayout);

            int accumulatedWidth = 0;
            for (int keyIndex = 0; keyIndex < keyDefs[rowIndex].length; keyIndex++) {
                KeyDef keyDef = keyDefs[rowIndex][keyIndex];
                KeyBoardTextView keyView = new KeyBoardTextView(context);
                // Starts with the same label that updateKeyTextOrAlt shows with Shift off.
                if (keyDef.needsShift()) {
                    keyView.setText(keyDef.getAltText());
                } else {
                    keyView.setText(keyDef.getText());
                }
                keyView.setTextSize(textSize);
                keyView.setGravity(Gravity.CENTER);
                keyView.setTextColor(Color.WHITE);
                keyView.setBackgroundResource(backgroundsFor(opacityKey)[0]);

                int keyWidth = (int) (keyDef.getWidth() * scale);
                // the last key of a row fills the remaining width
                if (keyIndex == keyDefs[rowIndex].length - 1) {
                    // Example at scale 1 with totalWidth 1000 and two 100-wide keys before it:
                    // accumulated is 2 * (100 + 6) = 212, so the last key is 1000 - 212 - 6 = 782
                    // and the row sums to 1000.
                    keyWidth = totalWidth - accumulatedWidth - (int) (3 * scale) * 2;
                }

                ViewGroup.MarginLayoutParams keyParams = new LinearLayout.LayoutParams(keyWidth, keyHeight);
                keyParams.setMargins((int) (3 * scale), 0, (int) (3 * scale), 0);
                accumulatedWidth += keyWidth + (int) (3 * scale) * 2;
                keyView.setLayoutParams(keyParams);
                rowLayout.addView(keyView);
                // Every key carries its KeyDef and this panel as listener; all later state, text
                // and dispatch logic reads the KeyDef back from the view.
                keyView.setKeyCodeBean(keyDef);
                keyView.setKeyboardClickListener(this);

                // Empty-text entries become INVISIBLE, not GONE, so they still take up their width
                // as spacers.
                if (StringUtils.isEmpty(keyDef.getText())) {
                    keyView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Scratch result for findKeyView, written by findKeyByLabel during the walk.
     */
    public KeyBoardTextView foundKey;

    /**
     * Depth-first walk that calls back for every leaf view, hidden rows included. A leaf that is
     * not a KeyBoardTextView makes the cast throw, so containers passed here must hold only row
     * groups and keys.
     */
    public final void forEachKey(ViewGroup container, KeyViewCallback callback) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof ViewGroup) {
                forEachKey((ViewGroup) container.getChildAt(i), callback);
            } else {
                callback.accept((KeyBoardTextView) container.getChildAt(i));
            }
        }
    }

    public final KeyBoardTextView findKeyView(String label) {
        // Reset first so a label with no key returns null rather than a stale earlier match.
        foundKey = null;
        forEachKey(keyContainer, v -> findKeyByLabel(label, v));
        return foundKey;
    }
}
