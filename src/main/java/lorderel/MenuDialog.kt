/*
 * Shows a bottom menu with a mixer entry and a gift detail entry. Each tap closes the menu and
 * then forwards the same view to the matching listener from the caller.
 */
package lorderel

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.calnelor.cloudgame.live.R
import com.calnelor.cloudgame.live.databinding.DialogMenuBinding
import dialogs.BaseDialog

class MenuDialog(
    context: Context,
    private val onClickMixerListener: View.OnClickListener,
    private val onClickGiftDetailListener: View.OnClickListener
) : BaseDialog(context) {

    override fun getLayoutId(): Int = R.layout.dialog_menu

    override fun initViews() {
        with(mDataBinding as DialogMenuBinding) {
            tvMixer.setOnClickListener(::onMixerClick)
            tvGiftDetail.setOnClickListener(::onGiftDetailClick)
            // makeFullScreen sets the height to MATCH_PARENT, and the setLayout below brings it
            // back to wrapped height. What remains of makeFullScreen is zero padding and margins
            // and a transparent background.
            makeFullScreen()
            window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            window?.setGravity(Gravity.BOTTOM)
        }
    }

    private fun onMixerClick(v: View) {
        this.dismiss()
        onClickMixerListener.onClick(v)
    }

    private fun onGiftDetailClick(v: View) {
        this.dismiss()
        onClickGiftDetailListener.onClick(v)
    }

}
