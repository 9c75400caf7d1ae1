package app.shared.core.login;

import android.app.Activity;

import com.calnelor.cloudgame.login.RealCertActivity;

/**
 * "Go certify" in the real-name prompt after login: opens the certification form, closes the login page.
 */
public class CertConfirmListener implements Runnable {
    private final Activity activity;

    public CertConfirmListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RealCertActivity.start(activity, false);
        activity.finish();
    }
}
