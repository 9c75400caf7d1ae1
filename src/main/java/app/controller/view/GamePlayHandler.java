package app.controller.view;

import android.view.KeyEvent;

import com.calnelor.cloudgame.bean.GamePlayConfigBean;

/**
 * The game played inside a live room, as the room's roles (Visitor, Landlord) drive it. Each
 * member does nothing by default; GamePlayController (visitor) and GamePlayer (host) override theirs.
 */
public interface GamePlayHandler {
    default boolean dispatchKeyEvent(KeyEvent event) { return false; }

    default void pauseGame() {}

    default void setGameConfig(GamePlayConfigBean bean) {}

    default void initGame(GamePlayConfigBean bean) {}

    default void onGameStart() {}

    default void pausePlay() {}

    default void resumePlay() {}

    default void onRoomPause() {}

    default void onExit() {}

    default void release() {}

    default void onGamePlayConfig(GamePlayConfigBean bean) {}

    default void updateConfig(GamePlayConfigBean bean) {}

    default void onViewAttach() {}
}
