/*
 * Base Flutter host activity. It forwards pause and resume to the analytics SDK, refocuses the
 * Flutter view on resume, and runs a permission flow whose outcome is reported as a boolean on
 * pendingResult. requestPermission shows a guide dialog. Confirming launches the system request
 * through PermissionHelper, and cancelling answers false. Every branch clears pendingResult after
 * replying.
 */
package com.calnelor.cloudgame.base

import android.os.Bundle
import app.util.AppInitializer
import com.dobest.analyticssdk.BaseSdk
import com.calnelor.cloudgame.dialog.BaseDialog
import com.calnelor.cloudgame.dialog.PermissionGuideDialog
import app.permission.PermissionHelper
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.android.FlutterView
import io.flutter.plugin.common.MethodChannel
import app.callback.PermissionCallback

open class BaseFlutterActivity : FlutterFragmentActivity() {
    /**
     * Each permission outcome below replies once and then nulls this field, so the same Result is
     * never answered twice.
     */
    var pendingResult: MethodChannel.Result? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so this initialization happens before the Flutter activity's
        // own setup.
        AppInitializer.init()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        BaseSdk.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        BaseSdk.onResume(this)

        // The view may be absent, so the call is null-safe. Requesting focus on every resume hands
        // input back to Flutter.
        val flutterView = findViewById<FlutterView>(FlutterFragment.FLUTTER_VIEW_ID)
        flutterView?.requestFocus()
    }

    fun requestPermission(requestCode: Int) {
        val guideDialog = PermissionGuideDialog(this, requestCode)
        guideDialog.callback = PermissionDialogCallback(guideDialog, this, requestCode)
        guideDialog.show()
    }

    private class PermissionDialogCallback(
        private val dialog: PermissionGuideDialog,
        private val activity: BaseFlutterActivity,
        private val requestCode: Int
    ) : BaseDialog.DialogCallback {
        override fun onConfirm() {
            dialog.dismiss()
            PermissionHelper.requestPermission(activity, requestCode, PermissionResultHandler(activity))
        }

        override fun onCancel() {
            dialog.dismiss()
            activity.pendingResult?.success(false)
            activity.pendingResult = null
        }

        private class PermissionResultHandler(
            private val activity: BaseFlutterActivity
        ) : PermissionCallback {
            /**
             * Any grant replies true, even when all is false and only some permissions were
             * granted.
             */
            override fun onPermissionGranted(permissions: MutableList<String>, all: Boolean) {
                activity.pendingResult?.success(true)
                activity.pendingResult = null
            }

            /**
             * A denial replies false whether or not never is set.
             */
            override fun onPermissionDenied(permissions: MutableList<String>, never: Boolean) {
                activity.pendingResult?.success(false)
                activity.pendingResult = null
            }
        }
    }

    companion object
}
