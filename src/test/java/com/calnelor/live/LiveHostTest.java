/*
 * Runs LiveActivity as the room's owner under Robolectric against BackendRule's local backend,
 * with the guest already seated. setUp seeds the backend State and the app's stored login before
 * anything starts. start() then opens the room the way the app does, through the Flutter method
 * channel, and keeps the resulting activity controller for tearDown. Each test drives views
 * through the click and idle helpers and waits with await. The tests then check the app's views,
 * the Zego engine, the player, the recorded route events and the backend's mutable room and host
 * records.
 */
package com.calnelor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.cloudgame.bean.GamePlayConfigBean;
import com.calnelor.cloudgame.live.R;
import com.calnelor.live.view.SlidingTabLayout;
import com.calnelor.live.view.gift.RewardLayout;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.util.AppInitializer;
import backend.BackendRule;
import backend.LiveHostRoutes;
import backend.LiveRoutes;
import backend.Reply;
import backend.State;
import events.RouteEvent;
import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoUser;
import io.flutter.plugin.common.MethodChannel;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;
import util.PreferenceUtil;

/** The live room as its host: own game, seats, control hand-over, locks, close, queue, gifts, mixer. */
@RunWith(RobolectricTestRunner.class)
public class LiveHostTest {
    /**
     * The rule supplies the backend State, the route registries and await(); its server can be
     * given per-test handlers, as the refused-gift test does.
     */
    @Rule
    public BackendRule backend = new BackendRule();
    /**
     * Filled by on() from RouteEvents, in arrival order, so tests can assert on the newest entry
     * or on entries by index.
     */
    private final List<String> routes = new ArrayList<>();
    private ActivityController<LiveActivity> controller;
    private LiveActivity a;
    private LiveRoutes.Room room;
    private LiveHostRoutes.Host host;
    private State.User owner;
    private State.User guest;

    /**
     * Order matters: the token and user_id are stored before start() so the app acts as owner; the
     * room, gameId 9 and seat 1 must exist before the activity loads them.
     */
    @Before
    public void setUp() {
        State state = backend.state();
        owner = state.userForPhone("13800000001");
        guest = state.userForPhone("13800000002");
        // The token comes from the same State that serves the API, so authenticated requests
        // resolve to owner.
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "user_token", state.newToken(owner));
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "user_id", String.valueOf(owner.id));
        // Room id 7 recurs below in stream names ("audio_7_"), the Zego room "7" and the room_edit
        // route.
        room = LiveRoutes.live(state).addRoom(7, owner, "我的房间", "游戏");
        room.gameId = 9;
        sit(1, guest);
        host = LiveHostRoutes.host(state);
        // Registered last, so only route events raised after setUp are recorded.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // controller stays null if start() never ran or failed before building the activity, and
        // the isDestroyed check avoids destroying the activity a second time.
        if (controller != null && !a.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        EventBus.getDefault().unregister(this);
        // Sticky events would outlive this test on the process-wide default bus.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Subscribe
    public void on(RouteEvent e) {
        routes.add(e.getRoute());
    }

    /**
     * Writes straight into the backend room record; status 2 is what an occupied seat gets here,
     * while the lock test expects 3 after locking and 1 after unlocking.
     */
    private void sit(int seat, State.User user) {
        room.seats[seat].uid = user.id;
        room.seats[seat].status = 2;
    }

    /** Opens the room as the program does: Dart's startLiveHost with the game config as JSON. */
    private void start() throws InterruptedException {
        // The config's port is 9000, and the first test expects the started URL on port 9008;
        // newGameConfig uses 9100 and expects 9108.
        GamePlayConfigBean config = GamePlayConfigBean.create("{\"gameIpInfo\":{\"ip\":\"127.0.0.1\",\"port\":9000},\"connectCode\":\"c1\"}",
                false, 0, 7, 1, true, 0, false);
        Robolectric.buildActivity(Activity.class).setup();
        List<Object> answers = new ArrayList<>();
        // The call goes to the method channel as Dart would make it, so the native handler, not
        // the test, starts LiveActivity.
        AppInitializer.INSTANCE.getFlutterEngine().getDartExecutor().getBinaryMessenger().callFromDart(
                "com.raldavik.game/native", "startLiveHost", new Gson().toJson(config), new MethodChannel.Result() {
                    public void success(Object r) { answers.add(r); }
                    public void error(String c, String m, Object d) { answers.add(c); }
                    public void notImplemented() { answers.add("none"); }
                });
        // Exactly one reply, a success with null, is required; an error would add its code and
        // notImplemented would add "none".
        assertEquals(Collections.singletonList(null), answers);
        // The activity is built from the intent the channel handler started, so it receives the
        // same extras the real launch carries.
        controller = Robolectric.buildActivity(LiveActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        a = controller.get();
        // The room is treated as loaded once the player exists and the mic list has arrived from
        // the backend.
        assertTrue(await(() -> a.player != null && a.getMicList() != null));
    }

    private boolean await(BooleanSupplier condition) throws InterruptedException {
        // If the first wait ends false the condition gets a second of BackendRule's waiting
        // periods before the test fails.
        return backend.await(condition) || backend.await(condition);
    }

    private static void idle() {
        // Advances the main looper's clock by 100 ms so posted work and short delays run before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The newest dialog on screen holding the view id. */
    private static Dialog dialog(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog backwards and skips dismissed ones, so reopening a
        // sheet returns the fresh instance rather than an earlier one.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog with " + id);
    }

    @Test
    public void hostRoomFromFlutter_playsOwnGame_showsSeatsMicsAndMembers() throws Exception {
        start();
        // Only the first started URL is checked here, since later tests may restart the game.
        assertTrue(a.player.getStartedUrls().get(0).startsWith("tcp://127.0.0.1:9008?"));
        assertEquals(guest.nickName, text(a.getPersonnelControlViews()[1], R.id.tv_name));
        // The guest's audio stream is named "audio_" + room id + "_" + user id, and the host is
        // expected to be playing it.
        assertTrue(ZegoExpressEngine.getEngine().getPlayingStreams().contains("audio_7_" + guest.id));
        // Tab 1 is the members tab, counting the one seated guest.
        assertEquals("成员(1)", ((SlidingTabLayout) a.findViewById(R.id.tab_layout)).getTitleView(1).getText().toString());
    }
    @Test
    public void controlHandOver_grantTakeBackAndKick() throws Exception {
        // A second seated user without an application shows that only the guest's open application
        // changes the menu.
        State.User other = backend.state().userForPhone("13800000003");
        sit(2, other);
        LiveRoutes.Apply apply = new LiveRoutes.Apply();
        apply.id = 5;
        apply.uid = guest.id;
        room.applies.add(apply);
        start();
        TextView control = a.findViewById(R.id.tv_room_control);

        // Tapping an occupied seat sets the shared tv_room_control label to the action available
        // for that seat.
        click(a.getPersonnelControlViews()[1]);
        assertEquals("授予控制权", control.getText().toString());
        apply.open = false; // withdrawn: the host's list arrives empty
        // A 103 push makes the host refetch, so the label follows the backend's application state
        // both ways.
        LiveRoutes.live(backend.state()).notify(room, 103, null);
        assertTrue(await(() -> "下麦".contentEquals(control.getText())));
        apply.open = true;
        LiveRoutes.live(backend.state()).notify(room, 103, null);
        assertTrue(await(() -> "授予控制权".contentEquals(control.getText())));
        click(control);
        // After granting, the mic list marks the guest as holding control and the control view is
        // hidden.
        assertTrue(await(() -> a.getMicList().get(1).getGrant_control_priv() && control.getVisibility() == View.GONE));

        click(a.getPersonnelControlViews()[1]);
        assertTrue(await(() -> "收回控制权".contentEquals(control.getText())));
        click(control);
        // Taking back is checked on both sides: the backend seat loses control and the app's mic
        // entry loses the grant flag.
        assertTrue(await(() -> !room.seats[1].control && !a.getMicList().get(1).getGrant_control_priv()));
        click(a.getPersonnelControlViews()[1]);
        assertEquals("下麦", control.getText().toString());

        // Seat 2 has no application, so its only action is removing the user, which empties the
        // seat's uid.
        click(a.getPersonnelControlViews()[2]);
        assertEquals("下麦", control.getText().toString());
        click(control);
        assertTrue(await(() -> room.seats[2].uid == 0));
    }

    @Test
    public void speakingGuest_showsInTheMembersTab() throws Exception {
        start();
        // A separate member engine plays the guest, logging into room "7" and publishing the same
        // stream name the host plays.
        ZegoExpressEngine guestEngine = ZegoExpressEngine.newMemberEngine(new IZegoEventHandler() { });
        guestEngine.loginRoom("7", new ZegoUser(String.valueOf(guest.id), guest.nickName), new ZegoRoomConfig());
        guestEngine.startPublishingStream("audio_7_" + guest.id);
        guestEngine.setCapturedSoundLevel(60);
        // Goes to fullscreen first, then the members tab; the 1100 ms idle gives sound-level
        // updates time to reach the list.
        click(a.getBinding().fullscreenButton);
        click(((SlidingTabLayout) a.findViewById(R.id.tab_layout)).getTitleView(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // "f1" is the tag a FragmentStateAdapter gives the page with id 1; child 1 of its list is
        // expected to be the guest's row.
        RecyclerView members = a.getSupportFragmentManager().findFragmentByTag("f1").requireView().findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, members.getChildAt(1).findViewById(R.id.iv_voice).getVisibility());
        guestEngine.logoutRoom();
    }

    @Test
    public void emptySeat_lockThenUnlock() throws Exception {
        start();
        // Seat 3 is empty, so tapping it opens a menu titled with the seat number rather than the
        // control label.
        click(a.getPersonnelControlViews()[3]);
        Dialog menu = dialog(R.id.tv_btn1);
        assertEquals("3号麦", text(menu.getWindow().getDecorView(), R.id.tv_title));
        click(menu.findViewById(R.id.tv_btn1));
        // Locking is checked in the backend first and then in the app's own mic list, which
        // updates separately.
        assertTrue(await(() -> room.seats[3].status == 3));
        assertTrue(await(() -> a.getMicList().get(3).getStatus() == 3));

        click(a.getPersonnelControlViews()[3]);
        Dialog unlock = dialog(R.id.tv_btn1);
        assertEquals("解锁麦位", text(unlock.getWindow().getDecorView(), R.id.tv_btn1));
        click(unlock.findViewById(R.id.tv_btn1));
        assertTrue(await(() -> room.seats[3].status == 1));
    }

    @Test
    public void closeRoom_confirmThenSummary() throws Exception {
        // One given-gift record of 4 with gift 1 priced 10; the summary is expected to show 4 and
        // 4 × 10 = 40.
        host.given.add(new long[]{7, guest.id, owner.id, 1, 4});
        host.gifts.add(gift(1, "玫瑰", 10, 0));
        start();
        // On the host's screen this button opens the close-room confirmation.
        click(a.getBinding().liveUserButton);
        Dialog confirm = dialog(R.id.tv_sure);
        assertTrue(text(confirm.getWindow().getDecorView(), R.id.tv_content).startsWith("关闭房间后"));
        click(confirm.findViewById(R.id.tv_sure));
        // Status 5 is the backend room value the test expects after the close request.
        assertTrue(await(() -> room.status == 5));
        assertTrue(await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.tv_know) != null)));
        Dialog summary = dialog(R.id.tv_know);
        assertEquals("4", text(summary.getWindow().getDecorView(), R.id.tv_gift_value));
        assertEquals("40", text(summary.getWindow().getDecorView(), R.id.tv_star_value));
        click(summary.findViewById(R.id.tv_know));
        // Dismissing the summary finishes the activity, which tearDown's isDestroyed guard then
        // tolerates.
        assertTrue(a.isFinishing());
    }

    @Test
    public void queue_pickOfficialAccount_orAddSteam() throws Exception {
        // These room and host settings, plus 2 free accounts for game 9, make the queue view show
        // its account choice (checkbox1).
        room.status = 1;
        room.onSteam = true;
        room.actFree = true;
        host.freeAccounts.put(9, 2);
        start();
        View queue = a.findViewById(R.id.queue_view);
        assertTrue(await(() -> queue.findViewById(R.id.checkbox1).getVisibility() == View.VISIBLE));
        click(queue.findViewById(R.id.tv_select_area));
        // Selecting an area hands off to the Flutter route, which carries the game id and
        // select=1.
        assertTrue(routes.get(routes.size() - 1).startsWith("/steam/accounts?game_id=9&game_name="));
        assertTrue(routes.get(routes.size() - 1).endsWith("&select=1"));
    }

    /** Opens the gift sheet and picks the guest's seat and the first gift. */
    private View giftSheet() throws InterruptedException {
        click(a.getBinding().giftButton);
        View sheet = dialog(R.id.layout_give).getWindow().getDecorView();
        RecyclerView mics = sheet.findViewById(R.id.list_mic);
        RecyclerView gifts = sheet.findViewById(R.id.recycler_view);
        // Waits for two mic entries and at least one gift; entry 1 is the guest, so the sheet has
        // both a target and a gift picked.
        assertTrue(await(() -> mics.getChildCount() == 2 && gifts.getChildCount() > 0));
        click(mics.getChildAt(1));
        click(gifts.getChildAt(0).findViewById(R.id.layout_content));
        return sheet;
    }

    @Test
    public void gifts_balancePickCountSend_lineAndDetailShown() throws Exception {
        host.gifts.add(gift(1, "玫瑰", 10, 0));
        host.balances.put(owner.id, 100L);
        start();
        click(a.getBinding().giftButton);
        View sheet = dialog(R.id.layout_give).getWindow().getDecorView();
        assertTrue(await(() -> "100".equals(text(sheet, R.id.tv_yd_value))));
        // Sending with no target picked yields a toast and no request; the sheet is then dismissed
        // so giftSheet() opens a fresh one.
        click(sheet.findViewById(R.id.layout_give));
        assertEquals("请选择赠送对象", ShadowToast.getTextOfLatestToast());
        dialog(R.id.layout_give).dismiss();

        View picked = giftSheet();
        click(picked.findViewById(R.id.layout_gift_gear));
        // The gear popup's third choice sets a count of 3 per recipient.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_cnt3));
        assertEquals("3/人", text(picked, R.id.tv_gift_gear));
        click(picked.findViewById(R.id.layout_give));
        // Balance 100 minus 3 × price 10 leaves 70.
        assertTrue(await(() -> host.balances.get(owner.id) == 70));
        RewardLayout rewards = a.getBinding().rewardLayout;
        assertTrue(await(() -> rewards.getChildCount() == 1));
        assertEquals("x3", text(rewards.getChildAt(0), R.id.tv_gift_amount));
        assertEquals(owner.nickName + " 送给", text(rewards.getChildAt(0), R.id.tv_user_name));
        assertTrue(await(() -> ChatAdapter.Companion.getMessages().stream().anyMatch(m -> m.getType() == 8
                && m.getGiftString().equals("玫瑰 x3"))));
        // A 105 push with the same sendKey (owner:guest) and amount 2 adds to the existing reward
        // line: 3 + 2 = 5.
        LiveRoutes.live(backend.state()).notify(room, 105, Reply.obj("giftId", 1, "senderId", owner.id,
                "sendKey", owner.id + ":" + guest.id, "amount", 2));
        assertTrue(await(() -> "x5".equals(text(rewards.getChildAt(0), R.id.tv_gift_amount))));

        click(a.getBinding().moreButton);
        // The gift detail list shows one record, for the host's own send of 3.
        click(dialog(R.id.tv_gift_detail).findViewById(R.id.tv_gift_detail));
        ListView records = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("GiftDetailDialog"))
                .requireView().findViewById(R.id.list_gift_record);
        assertTrue(await(() -> records.getAdapter() != null && records.getAdapter().getCount() == 1));
        assertEquals(owner.nickName + " 送给 " + guest.nickName + " 玫瑰 x3", records.getAdapter().getItem(0));
    }

    @Test
    public void gifts_refusedByServer_showsItsMessage() throws Exception {
        host.gifts.add(gift(1, "玫瑰", 10, 0));
        // A balance of 5 is below the price of 10, so the backend refuses, its message is toasted
        // and the balance stays 5.
        host.balances.put(owner.id, 5L);
        start();
        click(giftSheet().findViewById(R.id.layout_give));
        assertTrue(await(() -> "余额不足，请充值".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(5L, (long) host.balances.get(owner.id));

        // A dropped connection has no server message, so only a new toast of any text is required.
        backend.server.on("POST", "live/gift/give", req -> new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        int toasts = ShadowToast.shownToastCount();
        click(dialog(R.id.layout_give).findViewById(R.id.layout_give));
        assertTrue(await(() -> ShadowToast.shownToastCount() > toasts));
    }

    @Test
    public void freeGift_staysPickedOnTicks_andCountsAgainAfterSending() throws Exception {
        // A free gift: price 0, kind 1, with max, cooling and clt set so the sheet runs its own
        // timer.
        LiveHostRoutes.Gift free = gift(2, "小心心", 0, 1);
        free.max = 2;
        free.cooling = 5;
        free.clt = 5;
        host.gifts.add(free);
        start();
        View sheet = giftSheet();
        View item = ((RecyclerView) sheet.findViewById(R.id.recycler_view)).getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // After 1.1 s of ticks the picked item still has a selection background.
        assertTrue(item.findViewById(R.id.layout_content).getBackground() != null);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10100));
        // Set after 10.1 s of ticks and before sending, so the send starts from a count of 2 in
        // the backend.
        free.cnt = 2;
        click(sheet.findViewById(R.id.layout_give));
        // Sending decrements the backend count to 1 and closes the sheet.
        assertTrue(await(() -> free.cnt == 1 && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.layout_give) != null)));
        View again = ((RecyclerView) giftSheet().findViewById(R.id.recycler_view)).getChildAt(0);
        // Reopened and idled 5.1 s, the item's count is expected back at 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals("2", text(again, R.id.tv_cnt));
    }

    @Test
    public void mixer_voiceToZeroMutesVisitors_gameVolumeToGame() throws Exception {
        start();
        click(a.getBinding().moreButton);
        click(dialog(R.id.tv_mixer).findViewById(R.id.tv_mixer));
        // The chat slider at 0 sets the guest stream's play volume to 0, and the game slider's 30
        // goes directly to the player volume.
        Dialog mixer = dialog(R.id.dpv_chat);
        ((SeekBar) mixer.findViewById(R.id.dpv_chat)).setProgress(0);
        ((SeekBar) mixer.findViewById(R.id.dpv_game)).setProgress(30);
        assertEquals(0, ZegoExpressEngine.getEngine().getPlayVolume("audio_7_" + guest.id));
        assertEquals(30, a.player.getVolume());
        assertEquals("0%", text(mixer.getWindow().getDecorView(), R.id.tv_chat_value));
    }

    @Test
    public void roomEditGameStoreRecharge_openTheirPages() throws Exception {
        start();
        click(a.getBinding().roomInfoButton);
        click(a.getBinding().gameEntryButton);
        click(a.getBinding().shareButton);
        click(a.getBinding().giftButton);
        click(dialog(R.id.layout_charge).findViewById(R.id.layout_charge));
        // Routes are read by index, so the four clicks must each raise exactly one route event, in
        // this order.
        assertTrue(routes.get(0).startsWith("/live/room_edit?room_id=7&room_name="));
        assertEquals("/game/detail?game_id=9", routes.get(1));
        assertEquals("/store", routes.get(2));
        assertEquals("/live/recharge", routes.get(3));
    }

    @Test
    public void newGameConfig_restartsTheHostsGame() throws Exception {
        start();
        // The new config's port 9100 should restart the game on 9108, the same +8 offset as in
        // start().
        controller.newIntent(new Intent().putExtra("game_play_config", GamePlayConfigBean.create(
                "{\"gameIpInfo\":{\"ip\":\"127.0.0.1\",\"port\":9100},\"connectCode\":\"c2\"}", false, 0, 7, 1, true, 0, false)));
        // 600 ms gives the restart time to run; the newest started URL is the one checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        List<String> urls = a.player.getStartedUrls();
        assertTrue(urls.get(urls.size() - 1).startsWith("tcp://127.0.0.1:9108?"));
    }

    /**
     * Only id, name, price and kind are set; any other gift field keeps its default unless a test
     * sets it.
     */
    private static LiveHostRoutes.Gift gift(int id, String name, int price, int kind) {
        LiveHostRoutes.Gift gift = new LiveHostRoutes.Gift();
        gift.id = id;
        gift.name = name;
        gift.price = price;
        gift.kind = kind;
        return gift;
    }
}
