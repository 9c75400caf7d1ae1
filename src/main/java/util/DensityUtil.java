/*
 * Converts between dp and pixels using the context's display density, and measures the screen
 * against the 640 x 360 dp reference. The Ratio methods return the same values as the Scale ones,
 * and dpToPx returns the same as dp2px.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp/px conversion and screen sizes. Saved key layouts use a 640 x 360 dp reference screen: the
 * width and height scales (ratios) turn reference dp into dp on this screen.
 */
public class DensityUtil {

    private static final float REFERENCE_WIDTH_DP = 640f;
    private static final float REFERENCE_HEIGHT_DP = 360f;

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to nearest, e.g. 10 dp at density
        // 2.75 is 27.5 + 0.5, giving 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float getWidthScale(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width in dp over 640, e.g. 2400 px at density 3 is 800 dp, a scale of 1.25.
        return metrics.widthPixels / metrics.density / REFERENCE_WIDTH_DP;
    }

    public static float getHeightScale(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels / metrics.density / REFERENCE_HEIGHT_DP;
    }

    public static float getWidthRatio(Activity activity) {
        return getWidthScale(activity);
    }

    public static float getHeightRatio(Activity activity) {
        return getHeightScale(activity);
    }

    public static int getScreenWidth() {
        // Reads the system resources, so no context is needed and the result is the system display
        // size rather than any window's.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
