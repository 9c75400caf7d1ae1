package com.calnelor.cloudgame

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.util.AppInitializer
import com.calnelor.cloudgame.base.BaseFlutterActivity
import io.flutter.embedding.engine.FlutterEngine

/**
 * Shows the Flutter pages on the engine created at app start; the page itself is chosen by Dart
 * (NativeFlutterBridge.openFlutterPage).
 */
class FlutterPageActivity : BaseFlutterActivity() {

    override fun provideFlutterEngine(context: Context): FlutterEngine? = AppInitializer.flutterEngine

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, FlutterPageActivity::class.java))
        }
    }
}
