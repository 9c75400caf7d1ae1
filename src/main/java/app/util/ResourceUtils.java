/*
 * Reads resources through the application context kept by CloudGameApplication, so callers need no
 * Context of their own; formatWithColor uses getColor to paint the value it puts into a template.
 */
package app.util;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.calnelor.cloudgame.application.CloudGameApplication;

/**
 * Strings, colours and drawables from the app's resources.
 */
public class ResourceUtils {

    public static String getString(int resId) {
        return CloudGameApplication.getContext().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(CloudGameApplication.getContext(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(CloudGameApplication.getContext(), resId);
    }

    /**
     * Puts value in place of the "%s" in template, painted with the colour resource.
     */
    public static CharSequence formatWithColor(String template, int colorRes, String value) {
        // Only the first "%s" is replaced, and the template must contain one: indexOf gives -1
        // otherwise, and substring(0, -1) throws. Example: "Left %s min" with "5" gives "Left 5
        // min" with only the 5 coloured.
        int at = template.indexOf("%s");
        SpannableStringBuilder text = new SpannableStringBuilder(template.substring(0, at));
        int start = text.length();
        text.append(value);
        text.setSpan(new ForegroundColorSpan(getColor(colorRes)), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(template.substring(at + 2));
        return text;
    }
}
