package d4;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Vibrates the phone for a time at an amplitude of 1..255 (simulated controller rumble).
 */
public class VibrationHelper {
    private final Vibrator vibrator;

    public VibrationHelper(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void vibrate(long millis, int amplitude) {
        vibrator.vibrate(VibrationEffect.createOneShot(millis, amplitude));
    }
}
