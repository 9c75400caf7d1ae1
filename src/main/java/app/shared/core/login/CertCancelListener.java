package app.shared.core.login;

import android.app.Activity;

/**
 * "Got it" in the real-name prompt after login: closes the login page.
 */
public class CertCancelListener implements Runnable {
    private final Activity activity;

    public CertCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
