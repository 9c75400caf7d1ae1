/*
 * Shows a prompt with confirm and cancel buttons. initViews copies the constructor's title, labels
 * and content into the views, wires both buttons and sizes the window to wrap its content. Each
 * button runs its own callback and then dismisses the dialog. When showCancel is false, the cancel
 * button is hidden and back-key or outside cancellation is turned off, which leaves the confirm
 * button as the on-screen way to close the dialog.
 */
package lorderel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calnelor.cloudgame.live.R
import com.calnelor.cloudgame.live.databinding.DialogHintBinding
import dialogs.BaseDialog

/**
 * 提示Dialog
 *
 * @property content 内容
 * @property sureListener 确认按钮事件
 * @property onClickCancelListener 取消按钮事件
 * @property title 标题
 * @property cancelText 底部取消文字
 * @property sureText 底部确认文字
 * @property showCancel 是否显示取消按钮，为false时Dialog不可取消
 */
class HintDialog
constructor(
    context: Context,
    private val content: String,
    private val sureListener: ( () -> Unit ),
    private val onClickCancelListener: ( () -> Unit ) = { },
    private val title: String = "提示",
    private val cancelText: String = "取消",
    private val sureText: String = "确定",
    private val showCancel: Boolean = true
) : BaseDialog(context) {

    override fun getLayoutId(): Int = R.layout.dialog_hint

    override fun initViews() {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_cancel).text = cancelText
        findViewById<TextView>(R.id.tv_sure).text = sureText

        getDataBinding<DialogHintBinding>().tvContent.text = content

        getDataBinding<DialogHintBinding>().tvCancel.setOnClickListener { onCancelClicked(it) }
        getDataBinding<DialogHintBinding>().tvSure.setOnClickListener { onSureClicked(it) }

        // window!! throws if the dialog has no window when initViews runs.
        window!!.run{
            setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Cancellation stays enabled unless this branch runs.
        if (!showCancel) {
            setCancelable(false)
            getDataBinding<DialogHintBinding>().tvCancel.visibility = View.GONE
        }
    }

    // The callback runs before dismiss, so the listener still sees the dialog showing.
    private fun onSureClicked(view: View) {
        sureListener.invoke()
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        onClickCancelListener.invoke()
        dismiss()
    }
}
