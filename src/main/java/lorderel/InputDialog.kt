/*
 * Bottom-anchored chat input dialog. initViews preloads the given text and keeps the send button
 * enabled and blue only while the field is non-empty. It routes both the keyboard action and the
 * send button to sendTextListener. show makes the window focusable for input and posts a keyboard
 * request, and dismiss hides the keyboard before closing. The keyboard action closes the dialog
 * only when the listener returns true, but the send button closes it whatever the result. binding
 * calls getDataBinding on every access.
 */
package lorderel

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.calnelor.cloudgame.live.R
import com.calnelor.cloudgame.live.databinding.DialogInputBinding
import com.calnelor.live.util.KeyboardUtils
import dialogs.BaseDialog

/**
 * 直播间聊天输入
 *
 * @property content 默认输入框内容
 * @property sendTextListener 发送消息事件
 */
class InputDialog (
    private val activity: Activity,
    private val content: String,
    private val sendTextListener: ( ( text: String ) -> Boolean )

): BaseDialog( activity ) {

    override fun getLayoutId(): Int = R.layout.dialog_input

    override fun initViews() {
        binding.run {
            etContent.setText(content)
            // setText runs before this watcher is registered, so the send button's state for the
            // preloaded text comes from the layout, not from this watcher.
            etContent.addTextChangedListener(object : TextWatcher{
                /**
                 * 输入之后回调
                 */
                override fun afterTextChanged(s: Editable?) {
                    // An empty field, as in "", disables send with the grey background, while "hi"
                    // enables it. A null Editable makes the comparison false, so send ends up
                    // enabled.
                    if (s?.toString()?.length == 0) {
                        binding.tvSend.isEnabled = false
                        binding.tvSend.setBackgroundResource(R.drawable.shape_999999_5 )
                    } else {
                        binding.tvSend.isEnabled = true
                        binding.tvSend.setBackgroundResource(R.drawable.shape_1ab5ff_5)
                    }
                }

                /**
                 * beforeTextChanged( s: CharSequence?, start: Int, count: Int, after: Int ) 修改之前回调
                 * onTextChanged( s: CharSequence?, start: Int, before: Int, count: Int ) 正在修改回调
                 */
                override fun beforeTextChanged( s: CharSequence?, start: Int, count: Int, after: Int ) {
                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
            // The returned flag tells the EditText whether the action was consumed; false leaves
            // the default handling in place.
            etContent.setOnEditorActionListener { textView, actionId, event ->
                onEditorAction(textView, actionId, event)
            }
            tvSend.setOnClickListener { onSendClick(it) }
        }

        makeFullScreen()
        // Full width and wrapped height, pinned to the bottom by the next line.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
    }

    /**
     * [textView] 输入发送键盘
     */
    private fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent? ): Boolean {
        val handled = sendTextListener.invoke(
            binding.etContent.text.toString()
        )
        if(handled){
            dismiss()
        }
        return handled
    }

    /**
     * [view] 点击发送
     */
    private fun onSendClick(view: View){
        // The listener's Boolean result is ignored here, and the dialog closes even when the send
        // is rejected.
        sendTextListener.invoke(
                binding.etContent.text.toString()
        )
        dismiss()
    }

    /**
     * 输入框Binding
     */
    private val binding: DialogInputBinding
        get() = getDataBinding()

    /**
     * 输入框弹出键盘
     */
    private fun showKeyboard() {
        KeyboardUtils.showSoftInput( binding.etContent )
    }

    override fun show() {
        super.show()
        // 允许窗口获取焦点并弹出软键盘
        window!!.clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        )

        window!!
            .setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
            )
        // Posting defers the request until etContent's message queue runs, after the window flags
        // above have been applied.
        binding.etContent.post {
            showKeyboard()
        }
    }

    override fun dismiss() {
        // The keyboard is hidden before super.dismiss, while etContent is still attached.
        KeyboardUtils.hideSoftInput( binding.etContent )
        super.dismiss()
    }

}
