/*
 * Fills an end-of-stream summary screen once from a LiveSummaryInfo and closes when the
 * acknowledge button is tapped. The three counts are shown through toString. The duration is
 * scaled by 1000 before formatting, and the viewer and new-fan counts fill a format string that is
 * rendered as HTML. Tapping the button dismisses the dialog first and then runs the callback.
 */
package lorderel

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.TextView
import s4.TimeFormatter
import app.util.ResourceUtils
import com.calnelor.cloudgame.live.R
import com.calnelor.live.bean.LiveSummaryInfo
import dialogs.BaseDialog

/**
 * 主播结束直播总结Dialog
 *
 * @property onClickSureListener 点击确定
 * @property liveSummaryInfo 总结信息
 */
class LiveSummaryDialog
constructor(
        context: Context,
        private val liveSummaryInfo: LiveSummaryInfo,
        private val onClickSureListener: ( ) -> Unit
) : BaseDialog(context){
    // With data binding off, every view is looked up with findViewById.
    override fun usesDataBinding(): Boolean = false

    override fun getLayoutId(): Int = R.layout.layout_live_summarize

    override fun initViews() {
        makeFullScreen()
        findViewById<TextView>(R.id.tv_gift_value).text = liveSummaryInfo.gift_receive.toString()
        findViewById<TextView>(R.id.tv_star_value).text = liveSummaryInfo.star_light_receive.toString()
        findViewById<TextView>(R.id.tv_money_value).text = liveSummaryInfo.pay_members.toString()
        findViewById<TextView>(R.id.tv_time_summary).text = ResourceUtils.formatWithColor(
                ResourceUtils.getString(R.string.live_time_summary),
                R.color.color_FFFFA800,
                TimeFormatter.formatDuration(liveSummaryInfo.duration * 1000L))
        // user_view fills the first placeholder and new_fans the second.
        findViewById<TextView>(R.id.tv_fans_summary).text = Html.fromHtml(String.format(ResourceUtils.getString(R.string.live_visitor_summary)
                ,liveSummaryInfo.user_view,liveSummaryInfo.new_fans))
        findViewById<TextView>(R.id.tv_know).setOnClickListener { onKnowClick(it) }
    }

    /**
     * [view] 点击知道了按钮
     */
    private fun onKnowClick( view: View ) {
        // The dialog is already dismissed when the callback runs.
        dismiss()
        onClickSureListener.invoke()
    }
}
