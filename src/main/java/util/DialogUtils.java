package util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.WindowManager;

/**
 * Shows dialogs that callers have built, and sets a screen's display cutout mode.
 */
public class DialogUtils {

    public static void show(Dialog dialog) {
        dialog.show();
    }

    public static void showDialog(Dialog dialog) {
        dialog.show();
    }

    public static void setupDialog(Dialog dialog) {
        dialog.show();
    }

    public static void prepareDialog(Dialog dialog) {
        dialog.show();
    }

    /**
     * useCutout true lays the window out into the short-edge cutout, false keeps it out of the
     * cutout (Android 9 and up).
     */
    public static void setDisplayCutout(Activity activity, boolean useCutout) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = useCutout
                    ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            activity.getWindow().setAttributes(lp);
        }
    }
}
