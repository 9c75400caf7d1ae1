/*
 * Implements the live room's outward navigation by posting each page as a route string on the
 * default EventBus, leaving the actual page opening to whoever subscribes to RouteEvent. Every
 * method builds a path with its arguments as query parameters, then go sends it. Nothing is
 * returned or awaited, so a call only schedules the navigation.
 */
package service;

import android.app.Activity;
import android.net.Uri;

import org.greenrobot.eventbus.EventBus;

import events.RouteEvent;

/**
 * RechargeService of the app: each page is a Flutter route, opened through RouteEvent
 * (NativeFlutterBridge starts the Flutter page and sends the route with its parameters).
 */
public class RouteRechargeService implements RechargeService {
    /**
     * Delivery depends on a RouteEvent subscriber being registered on the default bus when this
     * runs.
     */
    private static void go(Uri.Builder route) {
        EventBus.getDefault().post(new RouteEvent(route.build().toString()));
    }

    /**
     * Path only, no scheme or authority, so openGame with id 7 yields the string
     * /game/detail?game_id=7.
     */
    private static Uri.Builder route(String path) {
        return new Uri.Builder().path(path);
    }

    @Override
    public void openRoomEdit(Activity activity, int roomId, String roomName, String welcomeText, int playMode, int gameId, boolean visitorTextForbidden) {
        // appendQueryParameter percent-encodes each value, so names or welcome text containing
        // spaces or & stay intact; the boolean becomes "true" or "false".
        go(route("/live/room_edit").appendQueryParameter("room_id", String.valueOf(roomId))
                .appendQueryParameter("room_name", roomName).appendQueryParameter("welcome_text", welcomeText)
                .appendQueryParameter("play_mode", String.valueOf(playMode)).appendQueryParameter("game_id", String.valueOf(gameId))
                .appendQueryParameter("visitor_text_forbidden", String.valueOf(visitorTextForbidden)));
    }

    @Override
    public void openGame(Activity activity, int gameId) {
        go(route("/game/detail").appendQueryParameter("game_id", String.valueOf(gameId)));
    }

    @Override
    public void open(Activity activity) {
        go(route("/store"));
    }

    @Override
    public void showRecharge(Activity activity) {
        // Same route as openRecharge, so both methods open one page.
        go(route("/live/recharge"));
    }

    @Override
    public void showSteamAccounts(Activity activity, int gameId, String gameName, String connTips, int select) {
        // select goes as its number text, for example select=0.
        go(route("/steam/accounts").appendQueryParameter("game_id", String.valueOf(gameId))
                .appendQueryParameter("game_name", gameName).appendQueryParameter("conn_tips", connTips)
                .appendQueryParameter("select", String.valueOf(select)));
    }

    @Override
    public void openRecharge(Activity activity) {
        go(route("/live/recharge"));
    }
}
