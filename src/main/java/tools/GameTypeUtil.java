package tools;

/**
 * A session without a game id (0 or below) is the plain cloud PC desktop.
 */
public class GameTypeUtil {
    public static boolean isPc(int gameId) {
        return gameId <= 0;
    }
}
