package app.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.calnelor.cloudgame.NativeFlutterBridge
import com.calnelor.cloudgame.application.CloudGameApplication
import io.flutter.embedding.engine.FlutterEngine
import org.greenrobot.eventbus.EventBus

/**
 * App start: keeps ActivityStack up to date and creates the one Flutter engine, with the bridge
 * attached, before any Flutter page exists (the bridge asks Dart to open a page right after
 * starting the host activity). Runs once per application; later calls do nothing.
 */
object AppInitializer {

    var flutterEngine: FlutterEngine? = null
        private set
    private var application: Application? = null

    @JvmStatic
    fun init() {
        val app = CloudGameApplication.getInstance()
        if (app === application) return
        // Only a second application in the same process (a test run) finds the bridge registered.
        if (application != null) EventBus.getDefault().unregister(NativeFlutterBridge)
        application = app
        app.registerActivityLifecycleCallbacks(StackCallbacks)
        flutterEngine = FlutterEngine(app).also { NativeFlutterBridge.attachFlutterEngine(it) }
    }

    private object StackCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = ActivityStack.push(activity)
        override fun onActivityDestroyed(activity: Activity) = ActivityStack.pop(activity)
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }
}
