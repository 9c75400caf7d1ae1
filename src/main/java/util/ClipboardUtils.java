package util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Reads the clipboard.
 */
public class ClipboardUtils {

    /**
     * The text of the first clip item, or "" when the clipboard holds none.
     */
    public static String getClipboardText(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        return clip.getItemAt(0).coerceToText(context).toString();
    }
}
