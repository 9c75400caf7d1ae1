/*
 * Shows two drag bars for chat and game levels at the bottom of the screen, starting from the
 * values passed in. Each change goes to the caller's listener first and is then shown in the
 * matching label as a percentage, so 40 appears as 40%.
 */
package lorderel

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import com.calnelor.cloudgame.live.R
import com.calnelor.cloudgame.live.databinding.DialogMixerBinding
import com.calnelor.live.view.DragProgressView
import dialogs.BaseDialog

class MixerDialog(
    context: Context,
    private val chatProgress: Int,
    private val gameProgress: Int,
    private val onChatProgressChangeListener: DragProgressView.OnProgressChangeListener,
    private val onGameProgressChangeListener: DragProgressView.OnProgressChangeListener
) : BaseDialog(context) {

    override fun getLayoutId(): Int = R.layout.dialog_mixer

    override fun initViews() {
        with(mDataBinding as DialogMixerBinding) {
            // Listeners are attached before the stored levels are applied, so any change report
            // from setProgress reaches both the labels and the caller.
            dpvChat.setOnProgressListener { onChatProgressChanged(it) }
            dpvGame.setOnProgressListener { onGameProgressChanged(it) }
            // Posted to the view's queue rather than run now, so both levels are set after
            // initViews returns.
            dpvChat.post { restoreProgress() }
            makeFullScreen()
            window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            window?.setGravity(Gravity.BOTTOM)
        }
    }

    private fun onChatProgressChanged(progress: Int) {
        onChatProgressChangeListener.onProgressChanged(progress)
        with(mDataBinding as DialogMixerBinding) { tvChatValue.text = "$progress%" }
    }

    private fun onGameProgressChanged(progress: Int) {
        onGameProgressChangeListener.onProgressChanged(progress)
        with(mDataBinding as DialogMixerBinding) { tvGameValue.text = "$progress%" }
    }

    private fun restoreProgress() {
        with(mDataBinding as DialogMixerBinding) {
            dpvChat.setProgress(chatProgress)
            dpvGame.setProgress(gameProgress)
        }
    }
}
