import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;
import backend.InfoRoutes;
import backend.PcRoutes;
import cn.raldavik.cpc.R;

/**
 * The start command (not a test; run it with -Dtest=AppStart): runs the backend stand-in, launches the
 * manifest's launcher activity, follows the screens it opens (the open-screen ad falls back and closes,
 * then the main screen and its tabs), prints each screen's visible texts and saves a PNG of each under
 * target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Rule public BackendRule backend = new BackendRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private final File out = new File("target/start");
    private int screens;

    @Test
    public void start() throws Exception {
        // What the stand-in server holds for this run: two news items and one cloud PC pool.
        InfoRoutes.news(backend.state()).add("云电脑上线新机房", "", "华东新机房开放排队。", 128, "2026-12-15", "云电脑",
                backend.server.url("app/index.html"));
        InfoRoutes.news(backend.state()).add("本周更新说明", "", "修复了若干问题。", 64, "2026-12-16", "云电脑",
                backend.server.url("app/index.html"));
        PcRoutes.pcs(backend.state()).add("p1", "华东一区", "127.0.0.1", 9000, 1);
        out.mkdirs();
        System.out.println("[start] backend stand-in at " + backend.server.url());

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null && intent.getComponent() != null) {
            activity = launch(intent);
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
        // The main screen's tabs.
        for (int id : new int[]{R.id.info_tab, R.id.my_tab, R.id.pc_tab}) {
            View tab = activity.findViewById(id);
            if (tab == null) {
                break;
            }
            tab.performClick();
            settle();
            show(activity, activity.getClass().getSimpleName() + " / " + ((TextView) tab).getText());
        }
        System.out.println("[start] screenshots in " + out.getAbsolutePath());
    }

    private Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        startServices();
        settle();
        show(activity, type.getSimpleName());
        return activity;
    }

    /** Services the screens asked for are created and started, as the system would. */
    private void startServices() throws Exception {
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, service).create().startCommand(0, 1);
        }
    }

    /** Lets replies from the stand-in server and posted work (ad callbacks) arrive. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void show(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int w = app.getResources().getDisplayMetrics().widthPixels;
        int h = app.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        List<String> texts = new ArrayList<>();
        collect(decor, texts);
        File png = new File(out, String.format("%02d-%s.png", ++screens, name.replaceAll("[^A-Za-z0-9\\u4e00-\\u9fff]+", "_")));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("[start] screen " + screens + ": " + name + (activity.isFinishing() ? " (closed)" : ""));
        System.out.println("        texts: " + (texts.isEmpty() ? "(none)" : String.join(" | ", texts)));
        System.out.println("        png:   " + png.getPath());
    }

    /** Visible texts, in view-tree order: shown TextViews with text that lie on the screen. */
    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
