/*
 * Exercises the key-layout editors and the layout library inside GamePlayActivity against the fake
 * backend, checking both what is saved to the ControllerRoutes data and what the resulting overlay
 * sends to the player. Layouts are seeded straight into backend data with seed, and start launches
 * the activity for a given layout id and type. Helper methods then open menus, tap, drag and save
 * by driving views; each click is followed by backend.settle and each touch by 100 ms of looper
 * time. login stores a token for a fixed user before each test, and statics resets static flags
 * and the bitmap cache afterwards, because they outlive the activity.
 */
package com.calnelor.cloudgame.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.cloudgame.bean.GamePlayConfigBean;
import com.calnelor.cloudgame.http.model.HandleModel;
import com.calnelor.cloudgame.http.model.KeyBoardModel;
import com.calnelor.cloudgame.socket.response.SocketStartGameResponse;
import com.calnelor.cloudgame.widget.handlerocker.HalfScreenRockerHandleView;
import com.calnelor.cloudgame.widget.handlerocker.TextBindHandleView;
import com.calnelor.yokaplayer.YokaCapturePlayer.KeyInput;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.controller.view.ControllerBitmapCache;
import app.controller.view.ShareDialog;
import backend.BackendRule;
import backend.ControllerRoutes;
import backend.State;
import util.PreferenceUtil;

/** Key-layout editors (issue 10) and the layout library (issue 11) on the game screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp")
public class KeyLayoutTest {
    /**
     * Used both to turn seeded beans into JSON trees and to read saved layouts back into beans.
     */
    private static final Gson GSON = new Gson();
    @Rule
    public BackendRule backend = new BackendRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private GamePlayActivity a;
    /**
     * Owner id for layouts seeded as the test user's own, and key for the collected-set lookups.
     */
    private State.User me;

    @Before
    public void login() {
        // Stores a fresh token for the user under user_token, so the activity's requests are made
        // as this user.
        me = backend.state().userForPhone("13800000000");
        PreferenceUtil.putString(app, "user_token", backend.state().newToken(me));
    }

    @After
    public void statics() {
        // Static editor flags and the singleton cache survive between tests in the same JVM, so
        // each is put back to its starting value.
        KeyboardConfigController.isShowing = false;
        ConfigViewManager.isVisible = false;
        ControllerBitmapCache.instance = null;
    }

    // ---- issue 10: editors ----

    @Test
    public void createKeyboardLayout_keysComposeMouseRocker_dragResizeDelete_saveAndPlay() throws Exception {
        // Starts with no layout, then builds one key of each kind through the add menu: plain A,
        // compose Ctrl+A, a left-click mouse entry and a keyboard stick.
        start(0, 0);
        popup(R.id.tv_create_key);
        addMenu(R.id.id_add_keyboard);
        click(find(dialog(), "A"));
        addMenu(R.id.id_add_compose_keyboard);
        // The compose editor is reached through the parent of its tip view, so key lookups stay
        // inside that panel rather than matching keys elsewhere on screen.
        View compose = (View) a.findViewById(R.id.id_config_compose_tip).getParent();
        click(find(compose, "Ctrl"));
        click(find(compose, "A"));
        click(a.findViewById(R.id.id_confirm_add));
        addMenu(R.id.id_move_and_mouse);
        click(dialog().findViewById(R.id.ll_click_mouse_left));
        addMenu(R.id.id_add_rocker);
        click(dialog().findViewById(R.id.id_keyboard_rocker));

        // Drags A by 50 px, opens its settings with a tap and sets the size slider to 70, then
        // deletes the stick through its own settings.
        View key = find(overlay(), "A");
        drag(key, 50);
        tap(key);
        ((SeekBar) dialog().findViewById(R.id.id_seekbar)).setProgress(70);
        tap(tagged(KeyBoardModel.KeyBoardRockerBean.class));
        click(dialog().findViewById(R.id.id_delete_keyboard));
        assertNull(tagged(KeyBoardModel.KeyBoardRockerBean.class));

        save("我的键位");
        assertTrue(backend.await(() -> layouts().size() == 1));
        ControllerRoutes.Layout saved = layouts().values().iterator().next();
        assertEquals("我的键位", saved.name);
        KeyBoardModel.KeyBoardListBean bean = GSON.fromJson(saved.layout, KeyBoardModel.KeyBoardListBean.class);
        assertEquals("A", bean.textList.get(0).text);
        // x 85 after a 50 px drag means A started at 35; slider 70 is expected to give width 100.
        assertEquals(85, bean.textList.get(0).x);
        assertEquals(100, bean.textList.get(0).width);
        // Compose keys keep their scan codes in press order: Ctrl as 224, then A as 4.
        assertEquals(Arrays.asList(224, 4), bean.textList.get(1).scanCodeArray);
        assertEquals("左键单击", bean.moveAndMouseList.get(0).command);
        assertTrue(bean.rockerList.isEmpty());

        List<KeyInput> keys = a.player.getSentKeys();
        int sent = keys.size();
        // Tapping the compose key presses keys in order and releases them in reverse: 224 down, 4
        // down, 4 up, 224 up.
        tap(find(overlay(), "Ctrl+A"));
        assertEquals(Arrays.asList(new KeyInput(224, true), new KeyInput(4, true), new KeyInput(4, false),
                new KeyInput(224, false)), keys.subList(sent, keys.size()));
    }

    @Test
    public void editCurrentKeyboardLayout_savesTheChangeUnderItsId() throws Exception {
        // The seeded key A sits at x 100; after a 20 px drag the saved x is 120, so drags map one
        // to one onto saved units at this screen size.
        int id = seed("老键位", me.id, 0, keyboard());
        start(id, 0);
        assertTrue(backend.await(() -> find(overlay(), "A") != null));
        // Edit mode rebuilds the overlay; waiting for a different A view instance shows that the
        // editor's view has replaced the play view.
        View old = find(overlay(), "A");
        popup(R.id.tv_edit_key);
        assertTrue(backend.await(() -> find(overlay(), "A") != null && find(overlay(), "A") != old));
        assertTrue(KeyboardConfigController.isShowing);
        drag(find(overlay(), "A"), 20);
        save("新键位");
        // Saving an existing layout renames it under the same id instead of adding a second entry.
        assertTrue(backend.await(() -> "新键位".equals(layouts().get(id).name)));
        assertEquals(1, layouts().size());
        assertEquals(120, GSON.fromJson(layouts().get(id).layout, KeyBoardModel.KeyBoardListBean.class).textList.get(0).x);
    }

    @Test
    public void gamepadEditor_topBarButtonsStickComposeReset_saved() throws Exception {
        start(0, 0);
        popup(R.id.tv_create_handle);
        // The gamepad editor shows its top bar, including the compose button.
        assertTrue(ConfigViewManager.isVisible);
        assertNotNull(a.findViewById(R.id.tv_add_combinations_key));
        click(a.findViewById(R.id.id_add_key));
        click(dialog().findViewById(R.id.id_a));
        click(dialog().findViewById(R.id.id_l));
        assertNotNull(find(overlay(), "A"));
        // Reset clears the keys added so far, so only B and the LB+A compose are built afterwards.
        click(a.findViewById(R.id.id_reset));
        assertNull(find(overlay(), "A"));

        click(a.findViewById(R.id.id_add_key));
        click(dialog().findViewById(R.id.id_b));
        click(a.findViewById(R.id.tv_add_combinations_key));
        View compose = (View) a.findViewById(R.id.id_config_compose_tip).getParent();
        click(compose.findViewById(R.id.id_lb));
        click(compose.findViewById(R.id.id_a));
        click(a.findViewById(R.id.id_confirm_add));
        // After the compose is confirmed, the gamepad editor must still be visible.
        assertTrue(ConfigViewManager.isVisible);
        View b = find(overlay(), "B");
        drag(b, 30);
        tap(b);
        ((SeekBar) dialog().findViewById(R.id.id_seekbar)).setProgress(50);
        tap(find(overlay(), "LB+A"));
        click(dialog().findViewById(R.id.id_delete_keyboard));

        save("手柄");
        assertTrue(backend.await(() -> layouts().size() == 1));
        ControllerRoutes.Layout saved = layouts().values().iterator().next();
        assertEquals(1, saved.controllerType);
        List<HandleModel.KeyBean> keys = GSON.fromJson(saved.layout, HandleModel.HandleBean.class).handleListBean.keyList;
        assertEquals(1, keys.size());
        // B dragged 30 px is saved at x 64, and slider 50 gives width 80; LB+A was deleted, so one
        // key remains.
        assertEquals(64, keys.get(0).x);
        assertEquals(80, keys.get(0).width);
        assertFalse(ConfigViewManager.isVisible);
        // The editor closes on save, and the B view held from before the save now plays: pressing
        // it sends flag 0x2000.
        touch(b, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(0x2000, lastPad());
    }

    @Test
    public void halfScreenStick_resizeLockModeDelete_saved() throws Exception {
        start(0, 0);
        popup(R.id.tv_create_handle);
        click(a.findViewById(R.id.id_add_key));
        // A second half-screen stick is added so deleting one can be checked while the other
        // survives.
        click(dialog().findViewById(R.id.iv_half_screen_rocker));
        click(a.findViewById(R.id.id_add_key));
        click(dialog().findViewById(R.id.iv_half_screen_rocker));
        HalfScreenRockerHandleView first = (HalfScreenRockerHandleView) tagged(HandleModel.HalfScreenRockerBean.class);
        // editStick taps just outside the lock default position to open this stick's settings;
        // slider 50 is saved as areaWidth 117, and tv_lock makes the lock switch visible.
        editStick(first);
        ((SeekBar) dialog().findViewById(R.id.id_seekbar)).setProgress(50);
        click(dialog().findViewById(R.id.tv_lock));
        TextBindHandleView lockSwitch = first.getTextBindHandleView();
        assertEquals(View.VISIBLE, lockSwitch.getVisibility());
        click(dialog().findViewById(R.id.id_back));
        // The other stick is whichever remaining HalfScreenRockerHandleView child is not first; if
        // several match, the last one wins.
        HalfScreenRockerHandleView second = null;
        for (int i = 0; i < overlay().getChildCount(); i++) {
            if (overlay().getChildAt(i) instanceof HalfScreenRockerHandleView && overlay().getChildAt(i) != first) {
                second = (HalfScreenRockerHandleView) overlay().getChildAt(i);
            }
        }
        editStick(second);
        click(dialog().findViewById(R.id.id_delete_keyboard));
        assertNull(second.getParent());

        save("半屏");
        assertTrue(backend.await(() -> layouts().size() == 1));
        List<HandleModel.HalfScreenRockerBean> sticks = GSON.fromJson(layouts().values().iterator().next().layout,
                HandleModel.HandleBean.class).handleListBean.halfScreenRockerList;
        assertEquals(1, sticks.size());
        assertTrue(sticks.get(0).isLock);
        assertEquals(117, sticks.get(0).areaWidth);
        // A drag straight up, then one a pixel off straight up: the stick points up both times.
        List<com.calnelor.yokaplayer.YokaCapturePlayer.ControllerInput> pads = a.player.getSentControllerInputs();
        // A drag straight up by 40 px, then one ending a pixel to the right; both must give a
        // positive leftStickY.
        touch(first, MotionEvent.ACTION_DOWN, 150, 200);
        touch(first, MotionEvent.ACTION_MOVE, 150, 160);
        assertTrue(pads.get(pads.size() - 1).leftStickY() > 0);
        touch(first, MotionEvent.ACTION_MOVE, 151, 160);
        assertTrue(pads.get(pads.size() - 1).leftStickY() > 0);
    }

    @Test
    public void directionPad_dragResizeDelete_pressInPlay() throws Exception {
        start(0, 0);
        popup(R.id.tv_create_handle);
        click(a.findViewById(R.id.id_add_key));
        click(dialog().findViewById(R.id.id_arrow));
        click(a.findViewById(R.id.id_add_key));
        click(dialog().findViewById(R.id.id_arrow));
        // The pad is found by its DirectionBean tag; a 40 px drag moves its left edge by exactly
        // 40, and slider 44 is expected as model width 110.
        ShareDialog pad = (ShareDialog) tagged(HandleModel.DirectionBean.class);
        int left = pad.getLeft();
        drag(pad, 40);
        assertEquals(left + 40, pad.getLeft());
        tap(pad);
        ((SeekBar) dialog().findViewById(R.id.id_seekbar)).setProgress(44);
        assertEquals(110, pad.model.width);
        click(dialog().findViewById(R.id.id_back));
        ShareDialog other = null;
        for (int i = 0; i < overlay().getChildCount(); i++) {
            if (overlay().getChildAt(i) instanceof ShareDialog && overlay().getChildAt(i) != pad) {
                other = (ShareDialog) overlay().getChildAt(i);
            }
        }
        // The second pad is opened and deleted, which detaches it from the overlay.
        tap(other);
        click(dialog().findViewById(R.id.id_delete_keyboard));
        assertNull(other.getParent());

        save("方向键");
        assertTrue(backend.await(() -> layouts().size() == 1));
        // After saving, pressing the top arm of the kept pad sends flag 0x01.
        touch(pad.directionTop, MotionEvent.ACTION_DOWN, 2, 2);
        assertEquals(0x01, lastPad());
    }

    @Test
    public void savedLayout_keysMouseMoveAndStickSendToPlayer() throws Exception {
        // Plays a seeded layout without entering the editor.
        start(seed("键位", me.id, 0, keyboard()), 0);
        assertTrue(backend.await(() -> find(overlay(), "A") != null));
        tap(find(overlay(), "A"));
        View mouse = find(overlay(), "左键单击");
        // Moving the mouse entry from (5,5) to (25,15) sends a move with dx 20 and, being a drag,
        // no button press.
        touch(mouse, MotionEvent.ACTION_DOWN, 5, 5);
        touch(mouse, MotionEvent.ACTION_MOVE, 25, 15);
        touch(mouse, MotionEvent.ACTION_UP, 25, 15);
        View stick = tagged(KeyBoardModel.KeyBoardRockerBean.class);
        // (51,5) is the horizontal middle of the 102 px stick near its top edge; it is expected to
        // send key 26 down and up after A's pair.
        touch(stick, MotionEvent.ACTION_DOWN, 51, 5);
        touch(stick, MotionEvent.ACTION_UP, 51, 5);
        assertEquals(Arrays.asList(new KeyInput(4, true), new KeyInput(4, false), new KeyInput(26, true),
                new KeyInput(26, false)), a.player.getSentKeys());
        assertEquals(20, a.player.getSentMouseMoves().get(0).dx());
        assertTrue(a.player.getSentMouseButtons().isEmpty());
    }

    @Test
    public void saveFailsWhenLoggedOut_andComposeTakesAtMostThreeKeys() throws Exception {
        // Clears the stored token so the save request fails.
        PreferenceUtil.putString(app, "user_token", "");
        start(0, 0);
        popup(R.id.tv_create_key);
        addMenu(R.id.id_add_compose_keyboard);
        View compose = (View) a.findViewById(R.id.id_config_compose_tip).getParent();
        // Four keys are pressed, but compose holds at most three, so the fourth shows the max tip.
        for (String k : new String[]{"Ctrl", "Shift", "Alt", "A"}) {
            click(find(compose, k));
        }
        assertEquals(a.getString(R.string.config_compose_max_tip), ShadowToast.getTextOfLatestToast());
        click(a.findViewById(R.id.id_confirm_add));
        save("x");
        // String.valueOf keeps the check from failing on null while no toast has shown yet.
        assertTrue(backend.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("自定义手柄保存失败")));
        assertTrue(layouts().isEmpty());
    }

    // ---- issue 11: library ----

    @Test
    public void library_pagesTabsSearch_thumbnailShows() throws Exception {
        // Twelve layouts owned by user 1 plus one owned by the test user: the first page shows 10,
        // and scrolling to position 9 loads the remaining 3, for 13.
        for (int i = 1; i <= 12; i++) {
            seed("推荐" + i, 1, 0, keyboard());
        }
        int mine = seed("我的键位", me.id, 0, keyboard());
        // Marks id 3, the third seeded layout (推荐3), as collected by the test user.
        ControllerRoutes.data(backend.state()).collected.put(me.id, new java.util.HashSet<>(Arrays.asList(3)));
        start(0, 0);
        popup(R.id.id_config_keyboard_text);
        assertTrue(backend.await(() -> list().getAdapter().getItemCount() == 10));
        list().scrollToPosition(9);
        assertTrue(backend.await(() -> list().getAdapter().getItemCount() == 13));

        click(a.findViewById(R.id.tv_tab_my));
        assertTrue(backend.await(() -> list().getAdapter().getItemCount() == 1));
        View row = row(0);
        assertEquals("我的键位", ((TextView) row.findViewById(R.id.id_name)).getText().toString());
        // Tapping a row loads its thumbnail into the cache and into the row image.
        click(row);
        assertTrue(backend.await(() -> ControllerBitmapCache.getInstance().getBitmap(mine) != null));
        assertNotNull(((android.widget.ImageView) row(0).findViewById(R.id.iv_thumb)).getDrawable());

        click(a.findViewById(R.id.tv_tab_collect));
        assertTrue(backend.await(() -> list().getAdapter().getItemCount() == 1 && name(0).equals("推荐3")));
        click(a.findViewById(R.id.tv_tab_recommend));
        ((EditText) a.findViewById(R.id.et_controller_search)).setText("推荐1");
        click(a.findViewById(R.id.tv_controller_search));
        assertTrue(backend.await(() -> list().getAdapter().getItemCount() == 4));
    }

    @Test
    public void preview_collectCloseEdit() throws Exception {
        int id = seed("别人的键位", 1, 0, keyboard());
        start(0, 0);
        popup(R.id.id_config_keyboard_text);
        assertTrue(backend.await(() -> list().getAdapter().getItemCount() == 1));
        // Tapping the thumbnail opens the preview with the layout's keys and name.
        click(row(0).findViewById(R.id.iv_thumb));
        assertTrue(backend.await(() -> find(a.findViewById(R.id.layout_preview), "A") != null));
        assertEquals("别人的键位", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        click(a.findViewById(R.id.tv_collect));
        assertTrue(backend.await(() -> ControllerRoutes.data(backend.state()).collected.get(me.id).contains(id)));
        click(a.findViewById(R.id.id_close_config));
        // Closing the preview removes its view entirely.
        assertNull(a.findViewById(R.id.layout_preview));

        assertTrue(backend.await(() -> list().getAdapter().getItemCount() == 1));
        click(row(0).findViewById(R.id.iv_thumb));
        // Edit from the preview opens the editor with that layout and closes the list panel.
        click(a.findViewById(R.id.tv_edit));
        assertTrue(backend.await(() -> find(overlay(), "A") != null));
        assertTrue(KeyboardConfigController.isShowing);
        assertNull(a.findViewById(R.id.fl_controller_list));
    }

    @Test
    public void applyFromLibrary_overlayShowsItAndKeysSend() throws Exception {
        int id = seed("别人的键位", 1, 0, keyboard());
        start(0, 0);
        popup(R.id.id_config_keyboard_text);
        assertTrue(backend.await(() -> list().getAdapter().getItemCount() == 1));
        click(row(0).findViewById(R.id.iv_thumb));
        click(a.findViewById(R.id.tv_use));
        // Using a layout applies it to the overlay and raises its usedNum on the backend to 1.
        assertTrue(backend.await(() -> find(overlay(), "A") != null && layouts().get(id).usedNum == 1));
        assertNull(a.findViewById(R.id.fl_controller_list));
        tap(find(overlay(), "A"));
        assertEquals(new KeyInput(4, true), a.player.getSentKeys().get(0));
    }

    @Test
    public void likeCollectRenameDelete_andLayoutInUseIsKept() throws Exception {
        int other = seed("别人的键位", 1, 0, keyboard());
        int inUse = seed("在用的", me.id, 0, keyboard());
        int mine = seed("我的键位", me.id, 0, keyboard());
        start(inUse, 0);
        popup(R.id.id_config_keyboard_text);
        assertTrue(backend.await(() -> list().getAdapter().getItemCount() == 3));
        // The row is tapped while the like is answered: its thumbnail lands after the like reset
        // the selection.
        View first = row(0);
        first.findViewById(R.id.id_key_thumb).performClick();
        // Polls until OkHttp has no call running, so the like's answer has reset the selection
        // before the row click loads the thumbnail.
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) e4.ApiClient.getInstance().getRetrofit().callFactory()).dispatcher();
        while (calls.runningCallsCount() > 0) {
            Thread.sleep(20);
        }
        first.performClick();
        assertTrue(backend.await(() -> layouts().get(other).thumbUpNum == 1));
        assertTrue(ControllerBitmapCache.getInstance().getBitmap(other) != null);
        click(row(0).findViewById(R.id.id_key_collection));
        assertTrue(backend.await(() -> ControllerRoutes.data(backend.state()).collected.get(me.id).contains(other)));

        click(a.findViewById(R.id.tv_tab_my));
        assertTrue(backend.await(() -> list().getAdapter().getItemCount() == 2));
        // In the my tab, row 0 is the in-use layout and row 1 is 我的键位, which is the one renamed.
        more(1, R.id.id_reset_name);
        ((EditText) dialog().findViewById(R.id.id_input_keyboard_name)).setText("改名");
        click(dialog().findViewById(R.id.id_save));
        assertTrue(backend.await(() -> "改名".equals(layouts().get(mine).name) && name(1).equals("改名")));

        // Deleting the in-use layout is refused with a toast; deleting row 1 removes it from both
        // backend and list, leaving the in-use layout.
        more(0, R.id.id_delete);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("正在使用，删除失败", ShadowToast.getTextOfLatestToast());
        more(1, R.id.id_delete);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(backend.await(() -> !layouts().containsKey(mine) && list().getAdapter().getItemCount() == 1));
        assertTrue(layouts().containsKey(inUse));
    }

    // ---- helpers ----

    private void start(int keyboard, int type) throws InterruptedException {
        // Sets no port or connect code: only the address, tcp mode, layout id and type, and game
        // id 7.
        GamePlayConfigBean config = new GamePlayConfigBean();
        SocketStartGameResponse.SocketStartGameIp ip = new SocketStartGameResponse.SocketStartGameIp();
        ip.ip = "127.0.0.1";
        config.setGameIpInfo(ip);
        config.setTransmitMode("tcp");
        config.setKeyboard(keyboard);
        config.setKeyboardType(type);
        config.setGameId(7);
        a = Robolectric.buildActivity(GamePlayActivity.class, new Intent(app, GamePlayActivity.class)
                .putExtra("game_play_config", config)).setup().get();
        // settle lets the startup requests finish before the test reads the overlay.
        backend.settle();
    }

    /**
     * Seed layout: key A on scan code 4 at (100,100) with size 58, a left-click mouse entry on
     * 10000 at (300,100) with size 102, and a stick at (100,200) with size 102.
     */
    private static KeyBoardModel.KeyBoardListBean keyboard() {
        KeyBoardModel.KeyBoardListBean bean = new KeyBoardModel.KeyBoardListBean();
        KeyBoardModel.KeyBoardTextBean key = new KeyBoardModel.KeyBoardTextBean();
        key.text = "A";
        key.scanCodeArray.add(4);
        key.command.add("A");
        key.x = key.y = 100;
        key.width = key.height = 58;
        bean.textList.add(key);
        KeyBoardModel.KeyBoardMoveAndMouseBean mouse = new KeyBoardModel.KeyBoardMoveAndMouseBean();
        mouse.command = "左键单击";
        mouse.scanCode = 10000;
        mouse.x = 300;
        mouse.y = 100;
        mouse.width = mouse.height = 102;
        bean.moveAndMouseList.add(mouse);
        KeyBoardModel.KeyBoardRockerBean rocker = new KeyBoardModel.KeyBoardRockerBean();
        rocker.x = 100;
        rocker.y = 200;
        rocker.width = rocker.height = 102;
        bean.rockerList.add(rocker);
        return bean;
    }

    /**
     * Stores a layout straight into backend data under the next id from nextId, serialized to a
     * JSON tree, and returns that id.
     */
    private int seed(String name, long owner, int type, Object layout) {
        ControllerRoutes.Data data = ControllerRoutes.data(backend.state());
        ControllerRoutes.Layout l = new ControllerRoutes.Layout();
        l.id = data.nextId.getAndIncrement();
        l.name = name;
        l.author = "作者";
        l.ownerId = owner;
        l.controllerType = type;
        l.layout = GSON.toJsonTree(layout);
        data.layouts.put(l.id, l);
        return l.id;
    }

    private Map<Integer, ControllerRoutes.Layout> layouts() {
        return ControllerRoutes.data(backend.state()).layouts;
    }

    private ViewGroup overlay() {
        return a.findViewById(R.id.id_keyboard_root);
    }

    /**
     * Returns the first overlay child whose tag is an instance of type, or null when none matches.
     */
    private View tagged(Class<?> type) {
        for (int i = 0; i < overlay().getChildCount(); i++) {
            if (type.isInstance(overlay().getChildAt(i).getTag())) {
                return overlay().getChildAt(i);
            }
        }
        return null;
    }

    private RecyclerView list() {
        // Reaches the RecyclerView two levels under fl_controller_list through the first child at
        // each level; throws if the list panel is closed.
        return (RecyclerView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.fl_controller_list)).getChildAt(0)).getChildAt(0);
    }

    private View row(int position) {
        // Idling first lets the RecyclerView lay out, since findViewHolderForAdapterPosition gives
        // null for a position not laid out, which would throw here.
        idle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String name(int position) {
        return ((TextView) row(position).findViewById(R.id.id_name)).getText().toString();
    }

    private int lastPad() {
        List<com.calnelor.yokaplayer.YokaCapturePlayer.ControllerInput> inputs = a.player.getSentControllerInputs();
        return inputs.get(inputs.size() - 1).buttonFlags();
    }

    private void more(int position, int entry) throws InterruptedException {
        click(row(position).findViewById(R.id.id_more));
        // The latest popup window is the one the more button has just opened.
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(entry));
    }

    private void popup(int entry) throws InterruptedException {
        // Opens the key/handle popup from the game screen, then clicks the chosen entry in it.
        click(a.findViewById(R.id.layout_key_handle));
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(entry));
    }

    private void addMenu(int entry) throws InterruptedException {
        click(a.findViewById(R.id.id_add_key));
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(entry));
    }

    private void save(String name) throws InterruptedException {
        // The toolbar save opens the name dialog; the name is entered, then confirmed with the
        // dialog's own save.
        click(a.findViewById(R.id.id_save));
        ((EditText) dialog().findViewById(R.id.id_input_keyboard_name)).setText(name);
        click(dialog().findViewById(R.id.id_save));
    }

    private void editStick(HalfScreenRockerHandleView stick) throws InterruptedException {
        // Drawing once onto a 640×360 bitmap, matching the configured screen, lets the stick
        // compute its lock default position; the tap then lands 20 px up and left of it.
        stick.draw(new Canvas(Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888)));
        int x = stick.getLockDefaultLeft() - 20, y = stick.getLockDefaultTop() - 20;
        touch(stick, MotionEvent.ACTION_DOWN, x, y);
        touch(stick, MotionEvent.ACTION_UP, x, y);
    }

    private static View dialog() {
        // Decor view of the most recently shown dialog; earlier dialogs are not reached.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; null when none
     * does.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void click(View v) throws InterruptedException {
        // Each click is followed by settle, so any backend request it starts completes before the
        // next step.
        v.performClick();
        backend.settle();
    }

    private static void touch(View v, int action, float x, float y) {
        // Each touch advances 100 ms of looper time, so posted work and delayed handlers run.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    private static void tap(View v) {
        // Taps and drags start at (5,5) inside the view; drag moves only horizontally.
        touch(v, MotionEvent.ACTION_DOWN, 5, 5);
        touch(v, MotionEvent.ACTION_UP, 5, 5);
    }

    private static void drag(View v, int dx) {
        touch(v, MotionEvent.ACTION_DOWN, 5, 5);
        touch(v, MotionEvent.ACTION_MOVE, 5 + dx, 5);
        touch(v, MotionEvent.ACTION_UP, 5 + dx, 5);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
