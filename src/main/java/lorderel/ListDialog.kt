/*
 * Shows a bottom-anchored sheet with a title, two action buttons taken from the start of the given
 * list, and a cancel button. Tapping either action closes the sheet and runs that entry's
 * callback.
 */
package lorderel

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.calnelor.cloudgame.live.R
import com.calnelor.cloudgame.live.databinding.DialogBottomSelectBinding
import dialogs.BaseDialog

class ListDialog(
    activity: Activity,
    private val btnClickList: List<DialogButton>,
    private val titleText: String = "提示",
    private val cancelText: String = "取消"
) : BaseDialog(activity) {

    override fun getLayoutId(): Int = R.layout.dialog_bottom_select

    override fun initViews() {
        with(mDataBinding as DialogBottomSelectBinding) {
            tvTitle.text = titleText
            // Only two views exist, so btnClickList needs at least two entries, and a one-entry
            // list throws IndexOutOfBoundsException here. Later entries are ignored, and each
            // view's tag keeps its list index for onItemClick.
            arrayOf(tvBtn1, tvBtn2).forEachIndexed { index, textView ->
                textView.text = btnClickList[index].text
                textView.tag = index
                textView.setOnClickListener(::onItemClick)
            }
            tvCancel.setOnClickListener(::onCancelClick)
        }
        window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        window?.setGravity(Gravity.BOTTOM)
    }

    private fun onItemClick(v: View) {
        dismiss()
        val index: Int = v.tag as Int
        btnClickList[index].onClick()
    }

    private fun onCancelClick(v: View) = dismiss()
}
