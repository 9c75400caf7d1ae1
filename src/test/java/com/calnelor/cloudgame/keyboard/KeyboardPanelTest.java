/*
 * Drives the in-game keyboard panel of GamePlayActivity under Robolectric against the BackendRule
 * backend, and checks which key codes reach the player and what the keys show. Each test starts
 * from openKeyboardFromMenu, which opens the panel through the menu. Touches are faked with press
 * and release, or with both through tap. The player's record of sent keys is read through sent,
 * which renders each entry as the code plus "+" for down or "-" for up. Assertions take a sublist
 * starting at a size noted just before the action, so keys sent during launch never count.
 */
package com.calnelor.cloudgame.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.calnelor.cloudgame.gameplay.GamePlayActivity;
import com.calnelor.cloudgame.gameplay.GamePlayActivityTest;
import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.yokaplayer.YokaCapturePlayer.KeyInput;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;
import util.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp")
public class KeyboardPanelTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private ActivityController<GamePlayActivity> controller;
    private GamePlayActivity activity;
    private KeyboardPanel panel;

    @Before
    public void openKeyboardFromMenu() {
        // setup() moves the activity through create, start and resume, so the menu views exist
        // before the click below.
        controller = Robolectric.buildActivity(GamePlayActivity.class, GamePlayActivityTest.intent("tcp", 0)).setup();
        activity = controller.get();
        activity.findViewById(R.id.layout_keyboard).performClick();
        panel = activity.keyboardPanel;
        // Every test relies on the panel being open, so a failure here stops the test before any
        // key is pressed.
        assertTrue(panel.visible);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // Sticky events outlive the activity on the default bus, so clearing them keeps one test's
        // state from reaching the next.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private void tap(String label) {
        release(press(label));
    }

    private KeyBoardTextView press(String label) {
        // The assertion message carries the label, so a missing key names itself instead of
        // failing later with a null pointer.
        KeyBoardTextView key = panel.findKeyView(label);
        assertNotNull(label, key);
        // Position (1, 1) lies inside the key, and zero times are enough because only the action
        // is read.
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        return key;
    }

    private void release(KeyBoardTextView key) {
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private List<String> sent() {
        List<String> out = new ArrayList<>();
        for (KeyInput key : activity.player.getSentKeys()) {
            // For example, a down then an up of key code 4 become "4+" and "4-".
            out.add(key.keyCode() + (key.down() ? "+" : "-"));
        }
        return out;
    }

    private String shown(String label) {
        return panel.findKeyView(label).getText().toString();
    }

    @Test
    public void tapKey_sendsDownAndUp_withFloatingTipWhilePressed() {
        // Counted before the press, so the sublist below checks only this tap.
        int before = activity.player.getSentKeys().size();
        KeyBoardTextView a = press("a");
        View tip = activity.findViewById(R.id.floating_tips_tv);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("a", ((TextView) tip).getText().toString());
        release(a);
        assertEquals(View.GONE, tip.getVisibility());
        // The down goes out on press and the up on release, in that order.
        assertEquals(List.of("4+", "4-"), sent().subList(before, before + 2));
    }

    @Test
    public void shiftLatchesUntilTappedAgain_ctrlForOneKey_capsToggles_holdDoesNotLatch() {
        int n = sent().size();
        // A tap on Shift latches it. The key label turns upper case, and after Shift's own down/up
        // pair the next key is sent wrapped in another Shift down and up.
        tap("Shift");
        assertEquals("A", shown("a"));
        tap("a");
        assertEquals(List.of("225+", "225-", "225+", "4+", "4-", "225-"), sent().subList(n, n + 6));
        tap("Shift");
        assertEquals("a", shown("a"));

        n = sent().size();
        // Ctrl is one-shot: only the first "c" is wrapped in 224, and the second goes out bare.
        tap("Ctrl");
        tap("c");
        tap("c");
        assertEquals(List.of("224+", "224-", "224+", "6+", "6-", "224-", "6+", "6-"), sent().subList(n, n + 8));

        n = sent().size();
        // Caps sends its own down and up and changes the label, but it does not wrap later keys
        // like a modifier.
        tap("Caps");
        assertEquals("A", shown("a"));
        assertEquals(List.of("57+", "57-"), sent().subList(n, n + 2));

        KeyBoardTextView shift = press("Shift");
        // Advancing the main looper by the long-press timeout turns the press into a hold.
        // Releasing after a hold leaves Shift unlatched, so "b" goes out as a bare 5 even with
        // Caps still on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        release(shift);
        n = sent().size();
        tap("b");
        assertEquals(List.of("5+", "5-"), sent().subList(n, n + 2));
    }

    @Test
    public void twoHandLayout_functionKeysAndSymbolsPage() {
        // One click on the mode switch moves to the two-hand ABC layout, and the click near the
        // end of this test returns to FULL.
        activity.findViewById(R.id.ll_change_mode).performClick();
        assertEquals(LayoutMode.BOTH_HAND_ABC, panel.layoutMode);
        TextView f1Switch = activity.findViewById(R.id.tv_f1_12);
        // The function row has to be switched in before "F1" can be found by its label.
        f1Switch.performClick();
        int n = sent().size();
        tap("F1");
        assertEquals(List.of("58+", "58-"), sent().subList(n, n + 2));

        tap("ABC");
        // Tapping "ABC" and then the symbol label leads to the symbol page.
        tap("符号");
        assertEquals(LayoutMode.BOTH_HAND_SYMOL, panel.layoutMode);
        n = sent().size();
        assertEquals("!", shown("1"));
        tap("1");
        // On the symbol page the "1" key shows "!" and is sent as key 30 held under Shift, with no
        // separate Shift tap.
        assertEquals(List.of("225+", "30+", "30-", "225-"), sent().subList(n, n + 4));

        activity.findViewById(R.id.ll_change_mode).performClick();
        assertEquals(LayoutMode.FULL, panel.layoutMode);
        tap("F1-12");
        // In the full layout the "F1-12" key makes the first child of the full layout visible.
        assertEquals(View.VISIBLE, panel.fullLayout.getChildAt(0).getVisibility());
    }

    @Test
    public void opacityLevels_andVibrationSwitch() {
        activity.findViewById(R.id.rl_transparent).performClick();
        activity.findViewById(R.id.tv_trans_1).performClick();
        // getCreatedFromResId tells which drawable the key background was inflated from: the first
        // level gives the 25 shape and the third gives the 85 shape.
        assertEquals(R.drawable.shape_25_000000_s, shadowOf(panel.findKeyView("a").getBackground()).getCreatedFromResId());
        activity.findViewById(R.id.tv_trans_3).performClick();
        assertEquals(R.drawable.shape_85_000000_s, shadowOf(panel.findKeyView("a").getBackground()).getCreatedFromResId());

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Changing this preference takes effect without reopening the panel.
        PreferenceUtil.putBoolean(activity, "keyboard_vibrator_switch", false);
        tap("a");
        assertFalse(shadowOf(vibrator).isVibrating());
        PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "keyboard_vibrator_switch", true);
        // A press alone, without a release, is enough to start vibration.
        press("a");
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void closeButton_hidesKeyboard_andCollapsesMenu() {
        // Expanding the menu first lets the test see it collapse again.
        activity.findViewById(R.id.id_play_logo).performClick();
        assertTrue(activity.gamePlayMenu.isExpanded());
        // While the panel is open, clicking the menu's keyboard list entry both hides the panel
        // and folds the menu.
        activity.findViewById(R.id.ll_game_keyboard_list).performClick();
        assertFalse(panel.visible);
        assertFalse(activity.gamePlayMenu.isExpanded());
    }
}
