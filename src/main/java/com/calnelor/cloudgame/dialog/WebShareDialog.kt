/*
 * Shows a full-width dialog pinned to the bottom of the screen with four share buttons. Each
 * button writes a scene value into the caller's parameter map and passes the map to ShareUtils:
 * the WeChat buttons call shareWechat and the QQ buttons call shareQq.
 */
package com.calnelor.cloudgame.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.calnelor.cloudgame.R
import com.calnelor.cloudgame.databinding.DialogWebShareBinding
import dialogs.BaseDialog
import utils.ShareUtils

class WebShareDialog(private val activity: Activity,private val shareParams: HashMap<String, String>):BaseDialog(activity) {
    override fun getLayoutId() = R.layout.dialog_web_share

    override fun initViews() {
        (mDataBinding as DialogWebShareBinding).btnWechat.setOnClickListener{
            shareToWechat(it)
        }

        (mDataBinding as DialogWebShareBinding).btnWechatMoments.setOnClickListener{
            shareToWechatMoments(it)
        }

        (mDataBinding as DialogWebShareBinding).btnQq.setOnClickListener{
            shareToQq(it)
        }

        (mDataBinding as DialogWebShareBinding).btnQzone.setOnClickListener{
            shareToQzone(it)
        }

        // Full-screen mode is applied before the window is resized, so the dialog ends up full
        // width and as tall as its content. window!! throws if the dialog has no window.
        makeFullScreen()
        window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        window?.setGravity(Gravity.BOTTOM)
    }

    private fun shareToWechat(view: View) {
        // The map is the caller's own HashMap, so the scene written here stays in it after the
        // dialog closes and the next press overwrites it.
        shareParams["scene"] = "1"
        ShareUtils.shareWechat(shareParams, activity)
    }

    private fun shareToWechatMoments(view: View) {
        shareParams["scene"] = "2"
        ShareUtils.shareWechat(shareParams, activity)
    }

    private fun shareToQq(view: View) {
        shareParams["scene"] = "qq"
        ShareUtils.shareQq(shareParams, activity)
    }

    private fun shareToQzone(view: View) {
        shareParams["scene"] = "qzone"
        ShareUtils.shareQq(shareParams, activity)
    }
}
