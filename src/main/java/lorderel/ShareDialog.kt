/*
 * Shows a bottom sheet of four share targets. Tapping one posts a ShareEvent on the default
 * EventBus with that target's channel key, the game name and the game id, and the actual sharing
 * is left to whichever subscriber handles it.
 */
package lorderel

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.calnelor.cloudgame.live.R
import com.calnelor.cloudgame.live.databinding.DialogShareBinding
import dialogs.BaseDialog
import events.ShareEvent
import org.greenrobot.eventbus.EventBus

class ShareDialog(
    val activity: Activity,
    private val gameId: Int,
    private val gameName: String
) :
    BaseDialog(activity) {
    var shareContent: String = ""
    val extraParams: MutableMap<String, Any> = mutableMapOf()

    override fun getLayoutId(): Int = R.layout.dialog_share

    override fun initViews() {
        with(mDataBinding as DialogShareBinding) {
            llWechat.setOnClickListener(::onWechatClick)
            llWechatMoments.setOnClickListener(::onMomentsClick)
            llQq.setOnClickListener(::onQqClick)
            llQzone.setOnClickListener(::onQzoneClick)
            makeFullScreen()
            window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            window?.setGravity(Gravity.BOTTOM)
        }
    }

    /**
     * None of the click handlers dismiss the sheet, so it stays open after a target is chosen
     * until it is closed elsewhere.
     */
    private fun onWechatClick(v: View) {
        // The channel key is the first ShareEvent argument, and the four handlers differ only in
        // that string.
        EventBus.getDefault().post(ShareEvent("wechat", gameName, gameId))
    }

    private fun onMomentsClick(v: View) {
        EventBus.getDefault().post(ShareEvent("pyq", gameName, gameId))
    }

    private fun onQqClick(v: View) {
        EventBus.getDefault().post(ShareEvent("qq", gameName, gameId))
    }

    private fun onQzoneClick(v: View) {
        EventBus.getDefault().post(ShareEvent("qzone", gameName, gameId))
    }
}
