package backend;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import e4.ApiClient;

/**
 * Runs the backend stand-in for one test and points the app's ApiClient at it.
 */
public class BackendRule extends ExternalResource {
    public final BackendServer server = new BackendServer();

    @Override
    protected void before() throws Throwable {
        server.start();
        System.setProperty("app.api.base", server.url());
        ApiClient.reset();
    }

    @Override
    protected void after() {
        try {
            server.stop();
        } catch (Exception ignored) {
        }
        System.clearProperty("app.api.base");
        ApiClient.reset();
    }

    public State state() {
        return server.state();
    }

    /**
     * Runs the main looper until condition holds (replies arrive on the main thread), then until the
     * replies still in flight have landed; false after 5 s.
     */
    public boolean await(BooleanSupplier condition) throws InterruptedException {
        if (!poll(condition)) {
            return false;
        }
        settle();
        return true;
    }

    /** Runs the main looper until no request is in flight and nothing is left to run on it. */
    public void settle() throws InterruptedException {
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) ApiClient.getInstance().getRetrofit().callFactory()).dispatcher();
        poll(() -> calls.runningCallsCount() == 0 && Shadows.shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static boolean poll(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
