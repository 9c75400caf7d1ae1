/*
 * Exercises the method channel between native code and Dart. The app-wide Flutter engine's
 * messenger records what native code sends and lets tests call in as if they were Dart. Calls from
 * Dart go through callFromDart with a Reply that records each answer. Calls to Dart are read back
 * from getSentCalls as method=arguments strings. The tests cover the device id sent when a page
 * starts, route events opening FlutterPageActivity, EventBus events forwarded to Dart, the
 * permission guide flow, and Dart starting the game screen or WeChat login.
 */
package com.calnelor.cloudgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.calnelor.cloudgame.bean.GamePlayConfigBean;
import com.calnelor.cloudgame.gameplay.GamePlayActivity;
import com.calnelor.cloudgame.gameplay.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.AppInitializer;
import events.*;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class FlutterBridgeTest {
    /**
     * GamePlayMenuTest uses the same name when it calls projectionControl.
     */
    static final String CHANNEL = "com.raldavik.game/native";

    /** What Dart hears back from one call. */
    static class Reply implements MethodChannel.Result {
        /**
         * Each callback appends one entry, so a list of size one shows the call was answered
         * exactly once; an error is stored as error:code.
         */
        final List<Object> answers = new ArrayList<>();
        public void success(Object r) { answers.add(r); }
        public void error(String code, String msg, Object details) { answers.add("error:" + code); }
        public void notImplemented() { answers.add("notImplemented"); }
    }

    BinaryMessenger messenger() {
        return AppInitializer.INSTANCE.getFlutterEngine().getDartExecutor().getBinaryMessenger();
    }

    List<String> sent() {
        List<String> calls = new ArrayList<>();
        for (BinaryMessenger.SentCall c : messenger().getSentCalls()) calls.add(c.method + "=" + c.arguments);
        return calls;
    }

    /**
     * The main looper is idled after the call so that handlers posted to the main thread have
     * answered before the Reply is read.
     */
    Reply fromDart(String method, Object args) {
        Reply reply = new Reply();
        messenger().callFromDart(CHANNEL, method, args, reply);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    @Test
    public void pageUsesTheAppEngineAndDeviceIdReachesDartAfterTwoSeconds() {
        // With ANDROID_ID set to dev-42, two page starts still send only one to_flutter_channel
        // call. Nothing is sent by 1.9 s and exactly one call is sent by 2.1 s, so the send waits
        // about 2 s and does not repeat for each page.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "dev-42");
        Robolectric.buildActivity(FlutterPageActivity.class).setup();
        Robolectric.buildActivity(FlutterPageActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(sent().contains("to_flutter_channel=dev-42"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Arrays.asList("to_flutter_channel=dev-42"), sent());
    }

    @Test
    public void routeEventStartsTheFlutterPageOnceAndOpensTheRoute() {
        Activity nativeScreen = Robolectric.buildActivity(Activity.class).setup().get();
        // The event built with false starts no activity, while the one-argument form starts
        // FlutterPageActivity; in the end /buy is sent twice and /pay once.
        EventBus.getDefault().post(new RouteEvent("/buy", false));
        assertNull(shadowOf(nativeScreen).getNextStartedActivity());
        EventBus.getDefault().post(new RouteEvent("/buy"));
        Intent started = shadowOf(nativeScreen).getNextStartedActivity();
        assertEquals(FlutterPageActivity.class.getName(), started.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(FlutterPageActivity.class, started).setup().get();
        // Once the page exists, a new route is sent to Dart without starting another page, and an
        // empty route is neither sent nor started.
        EventBus.getDefault().post(new RouteEvent("/pay"));
        EventBus.getDefault().post(new RouteEvent(""));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(Arrays.asList("openFlutterPage=/buy", "openFlutterPage=/buy", "openFlutterPage=/pay"), sent());
    }

    @Test
    public void nativeEventsReachDart() {
        EventBus bus = EventBus.getDefault();
        bus.post(new ProjectionScreenEvent(true));
        bus.post(new ProjectionScreenEvent(false));
        bus.post(new SteamLoginEvent(1003));
        CloudPcStatusTypeEvent restart = new CloudPcStatusTypeEvent();
        restart.setType(1);
        bus.post(restart);
        CloudPcStatusTypeEvent quit = new CloudPcStatusTypeEvent();
        quit.setType(2);
        bus.post(quit);
        bus.post(new ChannelEvent("refresh_user"));
        bus.post(new WeChatPayResultEvent(true));
        bus.post(new ConnectTypeEvent(2));
        bus.post(new HangGameEvent(true));
        bus.post(new HangGameEvent(false));
        // The same cancel object is posted twice but reaches Dart once, as cancelSwitchPayType, so
        // only the post made after setCancel(true) is forwarded.
        CancelSwitchPayTypeEvent cancel = new CancelSwitchPayTypeEvent();
        bus.post(cancel);
        cancel.setCancel(true);
        bus.post(cancel);
        // The two numbers become the statusCode 4 and delay 35 fields of the JSON argument.
        bus.post(new PlayStateChangeEvent(4, 35));
        bus.post(new FinishFlutterEvent());
        bus.post(new ShareEvent("qq", "Game", 7));
        // Each native event maps to one Dart call in posting order. HangGameEvent true and false
        // map to two different methods, and CloudPcStatusTypeEvent types 1 and 2 map to restart
        // and quiteCloudPc.
        assertEquals(Arrays.asList("to_flutter_to_screen=null", "to_flutter_stop_screen=null", "to_steam_login=1003",
                "restart=null", "quiteCloudPc=null", "refresh_user=null", "weChatPayResult=true",
                "update_connect_type=2", "showHangGameWindow=null", "cancelHangGame=null", "cancelSwitchPayType=null",
                "playStateChange={\"statusCode\":4,\"delay\":35}", "finishFlutterActivity=null",
                "live_share={\"channel\":\"qq\",\"gameName\":\"Game\",\"gameId\":7}"), sent());
    }

    /**
     * Starts a page and asks for permission with argument 3. The guide dialog must already be
     * showing, and the Reply gets its answer only after the guide is answered.
     */
    Dialog askPermission(Reply reply) {
        Robolectric.buildActivity(FlutterPageActivity.class).setup();
        messenger().callFromDart(CHANNEL, "requestPermission", 3, reply);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        return guide;
    }

    @Test
    public void permissionGrantedAnswersTrueOnce() {
        // With CAMERA already granted, confirming the guide closes it and answers true once, after
        // idling lets the answer be delivered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Reply reply = new Reply();
        Dialog guide = askPermission(reply);
        guide.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guide.isShowing());
        assertEquals(Arrays.asList((Object) true), reply.answers);
    }

    @Test
    public void permissionRefusedAnswersFalse() {
        Reply reply = new Reply();
        Dialog guide = askPermission(reply);
        guide.findViewById(R.id.tv_confirm).performClick();
        // The system request is answered by feeding a denial back through
        // onRequestPermissionsResult, using the request code the page itself used.
        FlutterPageActivity page = (FlutterPageActivity) app.util.ActivityStack.INSTANCE.top();
        int code = shadowOf(page).getLastRequestedPermission().requestCode;
        page.onRequestPermissionsResult(code, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList((Object) false), reply.answers);
    }

    @Test
    public void cancellingTheGuideAnswersFalseWithoutAskingTheSystem() {
        Reply reply = new Reply();
        Dialog guide = askPermission(reply);
        // Cancelling the guide answers false and closes it without any system permission request.
        guide.findViewById(R.id.tv_cancel).performClick();
        FlutterPageActivity page = (FlutterPageActivity) app.util.ActivityStack.INSTANCE.top();
        assertNull(shadowOf(page).getLastRequestedPermission());
        assertFalse(guide.isShowing());
        assertEquals(Arrays.asList((Object) false), reply.answers);
    }

    @Test
    public void dartStartsTheGameScreenAndWeChatLogin() {
        Activity page = Robolectric.buildActivity(FlutterPageActivity.class).setup().get();
        // startGame answers null and starts GamePlayActivity with a GamePlayConfigBean whose
        // gameName comes from the JSON argument.
        assertEquals(Arrays.asList((Object) null), fromDart("startGame", "{\"gameName\":\"Tetris\",\"gameId\":9}").answers);
        Intent game = shadowOf(page).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), game.getComponent().getClassName());
        GamePlayConfigBean config = (GamePlayConfigBean) game.getSerializableExtra("game_play_config");
        assertEquals("Tetris", config.gameName);

        // wechatLogin remembers the type bind, and when the login event later arrives, the code
        // and that type are sent back together in wechat_code.
        assertEquals(Arrays.asList((Object) null), fromDart("wechatLogin", "bind").answers);
        WeChatLoginEvent login = new WeChatLoginEvent();
        login.setCode("c0de");
        EventBus.getDefault().post(login);
        assertEquals(Arrays.asList("wechat_code={\"code\":\"c0de\", \"type\":\"bind\" }"), sent());

        // A method the channel does not handle is answered with notImplemented.
        assertEquals(Arrays.asList((Object) "notImplemented"), fromDart("noSuchMethod", null).answers);
    }
}
