/*
 * Starts the app as the launcher would and checks that SplashActivity, with BackendRule serving
 * the API, finishes after one idle and opens MainActivity on view pager page 1.
 */
package com.calnelor.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calnelor.cloudgame.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRule;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule public BackendRule backend = new BackendRule();

    @Test
    public void launcherFallsBackThroughTheAdsThenOpensPcTab() {
        // The launch intent must resolve to SplashActivity, which shows it is the launcher entry
        // of the package.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // A single idle runs the queued work that ends the splash; no clock advance is needed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // MainActivity is started from the exact intent the splash sent, so the extras that choose
        // index 1 are kept.
        assertEquals(1, main.viewPager.getCurrentItem());
    }
}
