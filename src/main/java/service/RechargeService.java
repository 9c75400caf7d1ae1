package service;

import android.app.Activity;

/**
 * Pages of the live room that the app opens elsewhere (room edit, game, store, recharge, Steam
 * accounts). Found through ServiceLoader (META-INF/services/service.RechargeService).
 */
public interface RechargeService {
    void openRoomEdit(Activity activity, int roomId, String roomName, String welcomeText, int playMode, int gameId, boolean visitorTextForbidden);

    void openGame(Activity activity, int gameId);

    void open(Activity activity);

    void showRecharge(Activity activity);

    void showSteamAccounts(Activity activity, int gameId, String gameName, String connTips, int select);

    void openRecharge(Activity activity);
}
