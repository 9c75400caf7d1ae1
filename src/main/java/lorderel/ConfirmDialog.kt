/*
 * Shows a title, a message and sure and cancel buttons from a plainly inflated layout; sure runs
 * the caller's action and then dismisses. With showCancel false, the cancel button is hidden and
 * back or outside taps no longer cancel, leaving sure as the only way out.
 */
package lorderel

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.calnelor.cloudgame.live.R
import dialogs.BaseDialog

class ConfirmDialog constructor(
    context: Context,
    private val contentText: String,
    private val onClickSureListener: () -> Unit,
    private val titleText: String = "提示",
    private val cancelText: String = "取消",
    private val sureText: String = "确定",
    private val showCancel: Boolean = true
) : BaseDialog(context) {

    override fun usesDataBinding(): Boolean = false
    override fun getLayoutId(): Int = R.layout.dialog_live_tips
    override fun initViews() {
        findViewById<TextView>(R.id.tv_title).text = titleText
        findViewById<TextView>(R.id.tv_cancel).text = cancelText
        findViewById<TextView>(R.id.tv_sure).text = sureText
        findViewById<TextView>(R.id.tv_content).text = contentText
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { onCancelClick(it) }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener { onSureClick(it) }
        // Overrides the full-width size set in BaseDialog.onCreate, which runs before initViews,
        // so the window wraps its content both ways.
        window!!.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        if (!showCancel) {
            setCancelable(false)
            findViewById<View>(R.id.tv_cancel).visibility = View.GONE
        }
    }

    private fun onCancelClick(v: View) = dismiss()

    /**
     * The action runs before dismiss, so an exception thrown by the action leaves the dialog open.
     */
    private fun onSureClick(v: View) {
        onClickSureListener()
        dismiss()
    }

}
