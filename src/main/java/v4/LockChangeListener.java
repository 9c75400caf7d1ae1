package v4;

import com.calnelor.cloudgame.widget.handlerocker.TextBindHandleView;

/**
 * Told when a half-screen stick switches between normal (false) and lock (true) mode.
 */
public interface LockChangeListener {
    void onLockChanged(TextBindHandleView view, boolean lock);
}
