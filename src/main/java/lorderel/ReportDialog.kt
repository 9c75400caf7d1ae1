/*
 * Offers a bottom sheet whose report button opens a confirmation and closes the sheet right away.
 * Confirming checks connectivity and then either sends a ReportReq for uid through LiveRepository
 * or shows a failure toast; cancel just closes the sheet.
 */
package lorderel

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.calnelor.cloudgame.live.R
import com.calnelor.live.util.NetworkUtil
import com.calnelor.live.util.showToast
import api.ApiCallback
import com.calnelor.live.bean.ReportReq
import dialogs.BaseDialog
import repository.LiveRepository

/**
 * Report the user [uid] of the room: confirmed, then sent to the server.
 */
class ReportDialog(private val activity: Activity, private val uid: Long = 0) : BaseDialog(activity) {

    /**
     * Views are found by id, so mDataBinding is never assigned here.
     */
    override fun usesDataBinding(): Boolean = false
    override fun getLayoutId(): Int = R.layout.dialog_report

    override fun initViews() {
        findViewById<TextView>(R.id.tv_btn1).setOnClickListener(::onReportClick)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(::onCancelClick)
        makeFullScreen()
        window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        window?.setGravity(Gravity.BOTTOM)
    }

    private fun onReportClick(v: View) {
        HintDialog(activity, "是否确认举报？", {
            if (NetworkUtil.isNetworkAvailable()) {
                // The success toast appears once the server has the report.
                LiveRepository().report(ReportReq(uid), object : ApiCallback<Any>() {
                    override fun onSuccess(data: Any?) = "提交成功".showToast()
                })
            } else "网络连接失败".showToast()
        }).show()
        // Runs as soon as the confirmation is shown, so the sheet is gone whether or not the
        // report is confirmed.
        dismiss()
    }

    private fun onCancelClick(v: View) = dismiss()
}
