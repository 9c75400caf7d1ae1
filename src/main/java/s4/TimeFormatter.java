package s4;

import java.util.Locale;

/**
 * Formats durations given in milliseconds.
 */
public class TimeFormatter {

    /**
     * Hours, minutes and seconds: 5400000 gives "01:30:00".
     */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    public static String formatDuration(long millis) {
        return formatTime(millis);
    }

    /**
     * Minutes and seconds: 90000 gives "01:30".
     */
    public static String getMMSS(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
