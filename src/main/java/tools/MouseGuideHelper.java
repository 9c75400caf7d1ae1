package tools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Once per fresh session, when the network jitter gets high, shows a short hint over the stream
 * that the touch mouse mode copes better with it.
 */
public class MouseGuideHelper {
    private static final int HIGH_JITTER = 100;
    private final Context context;
    private final FrameLayout root;
    private boolean shown;

    public MouseGuideHelper(Context context, FrameLayout root, boolean isReconnect) {
        this.context = context;
        this.root = root;
        this.shown = isReconnect;
    }

    public void updateJitter(int jitter) {
        if (shown || jitter < HIGH_JITTER) {
            return;
        }
        shown = true;
        TextView tip = new TextView(context);
        tip.setText("网络波动较大，建议在悬浮球-鼠标中切换为触控模式");
        tip.setTextColor(Color.WHITE);
        tip.setBackgroundColor(0x99000000);
        tip.setPadding(24, 12, 24, 12);
        root.addView(tip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        root.postDelayed(() -> root.removeView(tip), 3000);
    }
}
