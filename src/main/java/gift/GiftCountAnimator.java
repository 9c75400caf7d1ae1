package gift;

import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

/** The bounce of a gift line's "xN" count. */
public class GiftCountAnimator {
    public void animateCount(TextView view) {
        ScaleAnimation scale = new ScaleAnimation(1.6f, 1f, 1.6f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(300);
        scale.setInterpolator(new OvershootInterpolator());
        view.startAnimation(scale);
    }
}
