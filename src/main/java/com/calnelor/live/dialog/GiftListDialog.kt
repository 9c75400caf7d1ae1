/*
 * Shows a bottom-anchored gift dialog where the user picks one gift, a count per recipient and one
 * or more occupied mic seats, then sends the gift. initViews finds the views and builds the gift
 * list: a 4-column grid in portrait, or a horizontal row in landscape. It then starts loading the
 * gift list and the balance, binds the buttons, fills the seat list from the host LiveActivity,
 * and subscribes to GiftHelper ticks, which swap gift items in place. The selection lives in
 * giftItems[].isCheck, MicSelection.selected, isAllMic and selectedCnt. onGiveClick reads all four
 * to build a GiveGiftInfo, and giveGift sends it on a background thread. On a zero body code,
 * giveGift refreshes the helper's gift list and closes the dialog. liveContext is cast to
 * LiveActivity in several places, so the dialog must be opened from one.
 */
package com.calnelor.live.dialog

import repository.LiveApi
import repository.LiveRepository
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calnelor.cloudgame.live.R
import com.calnelor.live.GiftHelper
import com.calnelor.live.LiveActivity
import com.calnelor.live.ViewHolder
import com.calnelor.live.base.BaseAdapter
import com.calnelor.live.bean.GiftListItem
import com.calnelor.live.bean.GiftUserInfo
import com.calnelor.live.bean.GiveGiftInfo
import com.calnelor.live.bean.HttpRowsList
import com.calnelor.live.bean.MicBean
import com.calnelor.live.bean.YdBalance
import com.calnelor.live.util.LongToast
import com.calnelor.live.util.loadImage
import api.ApiCallback
import e4.ApiClient
import logging.AdLogger
import de.hdodenhof.circleimageview.CircleImageView
import util.DensityUtil
import s4.TimeFormatter
import app.util.ResourceUtils
import x3.HandlerUtil
import dialogs.BaseDialog
import service.RechargeService
import java.io.IOException
import java.util.ServiceLoader

class GiftListDialog(
    val liveContext: Context,
    private val giftHelper: GiftHelper
) :
    BaseDialog(liveContext) {

    private lateinit var micActionView: TextView
    private lateinit var giftRecyclerView: RecyclerView
    private lateinit var micRecyclerView: RecyclerView
    /**
     * Assigned only in initMicList, after its null check on the activity's seat list passes.
     */
    lateinit var micAdapter: MyMicAdapter
    lateinit var giftAdapter: MyAdapter
    /**
     * Shared by the gift adapter, the tick listener and onGiveClick; loadGiftList clears and
     * refills it on every successful load.
     */
    private val giftItems = mutableListOf<GiftListItem>()
    private lateinit var ydValueView: TextView


    /**
     * Maps each count button in the count popup to the number it stands for; onBtnClick uses 1 for
     * any id not listed here.
     */
    private val btnCount = mapOf(
        R.id.tv_cnt1 to 1,
        R.id.tv_cnt3 to 3,
        R.id.tv_cnt5 to 5,
        R.id.tv_cnt10 to 10,
        R.id.tv_cnt55 to 55,
        R.id.tv_cnt88 to 88,
        R.id.tv_cnt100 to 100,
        )

    private lateinit var giftIntroView: TextView

    private val dataLoader: LiveRepository = LiveRepository()
    /**
     * Chooses the label of micActionView. It is flipped by onAllMicClick and recomputed after each
     * single-seat click.
     */
    private var isAllMic = false
    /**
     * Keyed by the item's position in giftItems. loadGiftList fills it with kind-1 gifts whose
     * kind1.cnt is still below kind1.max.
     */
    private val timerItems: MutableMap<Int, GiftListItem> = mutableMapOf()
    /**
     * Sent as the count in every GiftUserInfo; only onBtnClick changes it, so it stays 1 until a
     * count is picked from the popup.
     */
    private var selectedCnt = 1 // 当前选中的数量

    /**
     * Uses a blocking execute(), so it must run off the main thread; onGiveClick starts it through
     * runInBackground. The result is handled on the UI thread because it touches views. A network
     * failure is shown like a refused gift, with its message, and the dialog stays open.
     */
    private fun giveGift(info: GiveGiftInfo) {
        val response = try {
            ApiClient.getClient().call.create(LiveApi::class.java).giveGift(info).execute()
        } catch (e: IOException) {
            HandlerUtil.runOnUiThread { LongToast.show(e.message ?: "") }
            return
        }
        HandlerUtil.runOnUiThread {
            // A failed HTTP response shows its status message. A successful response is checked
            // for its body code.
            if (!response.isSuccessful) {
                LongToast.show(response.message())
            } else {
                // A missing body gives a null code, which is handled like a non-zero code and
                // shows the body message or an empty string.
                val code = response.body()?.code
                AdLogger.log(TAG, "response.code() -->" + code + response.body()?.msg)
                if (code == null || code != 0) {
                    LongToast.show(response.body()?.msg ?: "")
                } else {
                    // 重新刷新剩余礼物次数
                    giftHelper.loadGiftList()
                    // Closing happens only on a zero code; on any other outcome the selections
                    // stay so the user can retry.
                    dismiss()
                }
            }
        }
    }

    /**
     * Binds micItems as a row of seat avatars; tapping one toggles it as a recipient and keeps the
     * all-seats label in step.
     */
    inner class MyMicAdapter : BaseAdapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            AdLogger.log(MyMicAdapter::class.java.name, "onCreateViewHolder")
            val inflate = LayoutInflater.from(context).inflate(R.layout.layout_gift_mic_item, null, false)
            return ViewHolder(inflate)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The listener below captures this item and position, so a click toggles the entry
            // that was bound here.
            val item = micItems[position]
            // The host's seat (position 0) shows the home icon instead of a seat number.
            if (item.micBean.position == 0) {
                holder.findView<TextView>(R.id.iv_tag).setBackgroundResource(R.mipmap.ic_home)
                holder.findView<TextView>(R.id.iv_tag).setText("")
            } else {
                holder.findView<TextView>(R.id.iv_tag)
                    .setBackgroundResource(R.drawable.circle_ff000000)
                holder.findView<TextView>(R.id.iv_tag).setText(item.micBean.position.toString() + "麦")
            }
            holder.findView<ImageView>(R.id.iv_cover)
                .setVisibility(if (item.selected) View.VISIBLE else View.GONE)
            holder.findView<ImageView>(R.id.iv_mic).loadImage(item.micBean.head_img_url)
            // iv_mic is looked up as a CircleImageView here, so the layout must use that type for
            // the border colour call to work.
            holder.findView<CircleImageView>(R.id.iv_mic).setBorderColor(
                ResourceUtils.getColor(
                    if (item.selected) R.color.color_FF1AB5FF else R.color.color_FF837F9B
                )
            )
            holder.itemView.setOnClickListener {
                // The user's own seat can never be selected, so it never becomes a recipient in
                // onGiveClick.
                if (item.micBean.isSelf) {
                    LongToast.show(ResourceUtils.getString(R.string.give_self))
                    return@setOnClickListener
                }
                item.selected = !item.selected
                // Counts seats still unselected after the toggle to decide whether every seat the
                // user can pick is now picked.
                val unselectedCount = micItems.filter { item -> !item.selected }.size
                // Example: with seats A, B and self, picking A and B leaves one unselected seat,
                // which is self, so isAllMic becomes true. With seats A, B, C and no self, all
                // three picked gives 0 and also true. One unselected seat that is not self gives
                // false.
                if (unselectedCount > 1) {
                    isAllMic = false
                } else {
                    if (unselectedCount == 1) {
                        if (micItems.filter { item -> !item.selected }[0].micBean.isSelf) {
                            // 如果剩下一个是自己, 说明是全选
                            isAllMic = true
                        } else {
                            isAllMic = false
                        }
                    } else {
                        // 没有自己的麦位时全部选中也是全选
                        if (unselectedCount == 0) {
                            isAllMic = true
                        }
                    }
                }
                micActionView.text = ResourceUtils.getString(
                    if (isAllMic) R.string.text_cancel_all_mic else R.string.text_all_mic
                )
                // Only this row is rebound; the action label is set directly above instead of
                // through the adapter.
                this@MyMicAdapter.notifyItemChanged(position)
            }
        }

        override fun getItemCount(): Int {
            return micItems.size
        }

    }

    /**
     * Binds giftItems as gift cells and keeps exactly one gift checked once the user has tapped
     * one.
     */
    inner class MyAdapter : BaseAdapter<MyAdapter.GiftViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftViewHolder {
            AdLogger.log(MyAdapter::class.java.name, "onCreateViewHolder")
            val view = LayoutInflater.from(context).inflate(R.layout.layout_gift_item, null, false)
            return GiftViewHolder(view)
        }

        override fun onBindViewHolder(holder: GiftViewHolder, position: Int) {
            val item = giftItems[position]
            Glide.with(context).load(item.img_s).into(holder.giftIcon)
            holder.ydIcon.visibility = if (item.isFreeGift) View.GONE else View.VISIBLE
            holder.titleView.text = item.name
            if (item.isFreeGift) {
                // A free gift shows the limit text once kind1.cnt reaches kind1.max (for example 3
                // of 3), otherwise its countdown text timerStr; a paid gift shows its price.
                holder.countView.text = if (item.kind1.cnt >= item.kind1.max) ResourceUtils.getString(R.string.give_limit) else item.timerStr
            } else {
                holder.countView.text = item.price.toString()
            }
            // Only the checked gift gets the highlighted border; the others have no background.
            holder.contentLayout.background = if (item.isCheck) {
                ResourceUtils.getDrawable(R.drawable.border_ff1ab5ff_round4dp)
            } else null
            holder.cntView.setText(item.kind1.cnt.toString())
            holder.cntView.visibility = if (item.isFreeGift) View.VISIBLE else View.GONE
            holder.contentLayout.setOnClickListener {
                // Tapping the already-checked gift does nothing, so a gift cannot be unchecked by
                // tapping it again.
                if (!item.isCheck) {
                    // 已选中取消选中同时选中当前
                    for (listItem in giftItems) {
                        if (listItem.isCheck) {
                            listItem.isCheck = false
                            this@MyAdapter.notifyItemChanged(giftItems.indexOf(listItem))
                        }
                        if (listItem == item) {
                            listItem.isCheck = true
                            this@MyAdapter.notifyItemChanged(giftItems.indexOf(listItem))
                            giftIntroView.text = listItem.desc
                        }
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return giftItems.size
        }

        /**
         * Looks up the cell's views once per holder so binding does not search the view tree
         * again.
         */
        inner class GiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val titleView: TextView = itemView.findViewById(R.id.tv_gift_title)
            val countView: TextView = itemView.findViewById(R.id.tv_count)
            val giftIcon: ImageView = itemView.findViewById(R.id.iv_gift)
            val ydIcon: ImageView = itemView.findViewById(R.id.iv_yd)
            val cntView: TextView = itemView.findViewById(R.id.tv_cnt)
            val contentLayout: LinearLayout = itemView.findViewById(R.id.layout_content) // 内容布局
        }
    }

    private val micItems = mutableListOf<MicSelection>()

    /**
     * Pairs a seat's MicBean with this dialog's selection flag; micBean must be set before the
     * adapter binds the entry.
     */
    inner class MicSelection() {
        lateinit var micBean: MicBean
        var selected: Boolean = false

    }

    /**
     * The layout follows liveContext's orientation when this is called; initGiftList makes the
     * same check for the layout manager.
     */
    override fun getLayoutId(): Int = if (liveContext.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
        R.layout.dialog_gift_list
    } else {
        R.layout.dialog_gift_list_l
    }

    override fun initViews() {
        micActionView = findViewById(R.id.tv_mic_action)
        ydValueView = findViewById(R.id.tv_yd_value)
        micRecyclerView = findViewById(R.id.list_mic)
        giftRecyclerView = findViewById(R.id.recycler_view)
        giftIntroView = findViewById(R.id.tv_gift_intro)
        // The views must be found before the lists are set up. giftAdapter must exist before
        // loadGiftList's callback calls notifyDataSetChanged on it.
        makeFullScreen()
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        initGiftList()
        loadGiftList()
        bindClicks()
        initMicList()
        loadYdBalance()
        giftHelper.listener = object : GiftHelper.TickListener {
            override fun onGiftTick(index: Int, giftListItem: GiftListItem) {
                // Ticks are ignored until the gift list has loaded, and the helper's index is used
                // directly as a position in giftItems.
                if (giftItems.size > 0) {
                        // 保留本列表的选中状态
                        giftListItem.isCheck = giftItems[index].isCheck
                        // The ticked item replaces the old object, so the check flag copied above
                        // is the only state kept from this list.
                        giftItems[index] = giftListItem
                        giftAdapter.notifyItemChanged(index)
                }
            }
        }
    }

    private fun initMicList() {
        // If the activity has no seat list, the method returns before micAdapter is created or the
        // row is filled.
        if ((liveContext as LiveActivity).micList == null) {
            return
        }
        // Only seats with status 2 are offered as recipients, and all start unselected.
        micItems.addAll((liveContext as LiveActivity).micList!!.filter { micBean -> micBean.status == 2 }.map {
            MicSelection().apply {
                selected = false
                micBean = it
            }
        })

        micAdapter = MyMicAdapter()
        micRecyclerView.layoutManager = LinearLayoutManager(liveContext, LinearLayoutManager.HORIZONTAL, false)
        micRecyclerView.adapter = micAdapter
        micAdapter.notifyDataSetChanged()
    }

    private fun bindClicks() {
    // Wires the all-seats toggle, recharge, send and count-picker buttons to their handlers.
    findViewById<LinearLayout>(R.id.layout_all_mic).setOnClickListener {
        onAllMicClick()
    }
    findViewById<LinearLayout>(R.id.layout_charge).setOnClickListener {
        onChargeClick()
    }
    findViewById<LinearLayout>(R.id.layout_give).setOnClickListener {
        onGiveClick()
    }
    findViewById<LinearLayout>(R.id.layout_gift_gear).setOnClickListener {
        onGiftGearClick()
    }
}

/**
 * Portrait uses a 4-column grid and landscape a single horizontal row, matching the layout chosen
 * in getLayoutId.
 */
private fun initGiftList() {
    giftAdapter = MyAdapter()
    giftRecyclerView.setHasFixedSize(true)
    giftRecyclerView.layoutManager = if (liveContext.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
        GridLayoutManager(context, 4)
    } else {
        // 横屏activity
        LinearLayoutManager(liveContext, LinearLayoutManager.HORIZONTAL, false)
    }
    giftRecyclerView.adapter = giftAdapter
    // With no item animator, the frequent notifyItemChanged calls from ticks redraw cells without
    // change animations.
    giftRecyclerView.itemAnimator = null

}

private fun onGiftGearClick() {
    showGiftCountPopup()
}

private fun showGiftCountPopup() {
    val popupView = LayoutInflater.from(liveContext).inflate(R.layout.pop_gift_cnt_select, null)
    // The popup is created focusable and dismissable by outside touch, then made non-focusable
    // below before it is shown.
    val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
    popupWindow.isOutsideTouchable = true
    // 获取 anchorView 的位置信息
    val location = IntArray(2)
    val giftGearLayout = findViewById<LinearLayout>(R.id.layout_gift_gear)
    giftGearLayout.getLocationOnScreen(location)
    // 设置弹窗位置
    val yOffset = DensityUtil.getScreenHeight() - findViewById<LinearLayout>(R.id.layout_content)
        .getHeight()
    // Measuring with unspecified specs gives the popup's measuredHeight before it is shown, so it
    // can be placed above the anchor.
    popupView.measure(0, 0)
    popupWindow.setFocusable(false)
    // The popup is placed 4dp right of the anchor's left edge, with its bottom edge 6dp above the
    // anchor's top edge. Example: 500 − 300 popup − 60 anchor − 18 (6dp at 3x) = 122.
    popupWindow.showAtLocation(
        giftGearLayout, Gravity.NO_GRAVITY,
        location[0] + DensityUtil.dp2px(liveContext, 4f),
        location[1] - yOffset - popupView.measuredHeight - giftGearLayout.height - DensityUtil.dp2px(
            liveContext,
            6f
        )
    )
    // All seven count buttons share one listener, which tells them apart by view id through
    // btnCount.
    val onClickListener = View.OnClickListener { v -> onBtnClick(popupWindow, v) }
    popupView.findViewById<View>(R.id.tv_cnt1).setOnClickListener(onClickListener)
    popupView.findViewById<View>(R.id.tv_cnt3).setOnClickListener(onClickListener)
    popupView.findViewById<View>(R.id.tv_cnt5).setOnClickListener(onClickListener)
    popupView.findViewById<View>(R.id.tv_cnt10).setOnClickListener(onClickListener)
    popupView.findViewById<View>(R.id.tv_cnt55).setOnClickListener(onClickListener)
    popupView.findViewById<View>(R.id.tv_cnt88).setOnClickListener(onClickListener)
    popupView.findViewById<View>(R.id.tv_cnt100).setOnClickListener(onClickListener)
}

private val TAG = "gift_dialog"

/**
 * 根据点击按钮的 id 取得礼物数量
 */
private fun onBtnClick(popupWindow: PopupWindow, v: View) {
    selectedCnt = btnCount[v.id] ?: 1
    // The gear label shows the chosen count as its number followed by a fixed suffix.
    findViewById<TextView>(R.id.tv_gift_gear).text = selectedCnt.toString() + "/人"
    popupWindow.dismiss()
}

// 全麦按钮的点击事件
private fun onAllMicClick() {
    // Each tap flips the mode and forces every other seat to match it, whatever was picked one by
    // one.
    isAllMic = !isAllMic
    for (micSelection in micItems) {
        // 跳过自己
        if (!micSelection.micBean.isSelf) {
            micSelection.selected = isAllMic
        }
    }

    micActionView.text =
        ResourceUtils.getString(if (isAllMic) R.string.text_cancel_all_mic else R.string.text_all_mic)
    // Every seat may have changed, so the whole list is rebound.
    micAdapter.notifyDataSetChanged()
}

private fun onChargeClick() {
    // Uses the first RechargeService found by ServiceLoader and hands it the Activity that the
    // dialog's ContextThemeWrapper context wraps.
    ServiceLoader.load(RechargeService::class.java)
        .first().openRecharge((context as ContextThemeWrapper).baseContext as Activity)
}

private fun onGiveClick() {
    // Builds one entry per selected seat, each with selectedCnt. Example: three seats picked with
    // count 10 give three entries of 10 each.
    val userInfoList = mutableListOf<GiftUserInfo>()
    for (micSelection in micItems) {
        if (micSelection.selected) {
            userInfoList.add(GiftUserInfo(micSelection.micBean.uid.toInt(), selectedCnt))
        }
    }
    // The seat check runs before the gift check, so with neither chosen only the no-recipient
    // message is shown.
    if (userInfoList.size == 0) {
        LongToast.show(ResourceUtils.getString(R.string.gift_no_select_user))
        return
    }
    // 判断当前是否有礼物选中
    val checkedGift: GiftListItem? = giftItems.firstOrNull { item -> item.isCheck }
    if (checkedGift == null) {
        LongToast.show(ResourceUtils.getString(R.string.gift_no_select))
        return
    }
    checkedGift.let {
        val info = GiveGiftInfo(
            it.id,
            it.version,
            userInfoList
        )
        HandlerUtil.runInBackground {
            giveGift(info)
        }
    }
}

/**
 * Each load drops the previous gift selection, because every item's isCheck is reset, and it
 * rebuilds timerItems from scratch.
 */
private fun loadGiftList() {
    dataLoader.getGiftList(0, object : ApiCallback<HttpRowsList?>() {
        override fun onSuccess(giftList: HttpRowsList?) {
            giftItems.clear()
            timerItems.clear()
            giftList?.rows?.let {
                giftItems.addAll(it)
            }
            var cnt = 0 // 可领取礼物的数量
            for ((index, item) in giftItems.withIndex()) {
                item.isCheck = false
                // A kind-1 gift still under its max starts its countdown at kind1.cooling seconds,
                // which is converted to milliseconds for the formatter.
                if (item.kind == 1 && item.kind1.cnt < item.kind1.max) {
                    // 记录需要开启计时的item
                    val remains = TimeFormatter.getMMSS(item.kind1.cooling * 1000L)
                    item.timerStr = remains
                    item.curTimerSeconds = item.kind1.cooling
                    timerItems[index] = item
                }

                // 这样的礼物显示红点
                if (item.kind == 1 && item.kind1.cnt > 0) {
                    cnt++
                }
            }
            if (cnt > 0) {
                (liveContext as LiveActivity).binding.ivRedDot.visibility = View.VISIBLE
            } else {
                (liveContext as LiveActivity).binding.ivRedDot.visibility = View.GONE
            }
            giftAdapter.notifyDataSetChanged()
        }
    })
}

private fun loadYdBalance() {
    dataLoader.getYdBalance(object : ApiCallback<YdBalance?>() {
        override fun onSuccess(ydBalance: YdBalance?) {
            // The balance is posted to the UI thread before it is written into ydValueView.
            HandlerUtil.runOnUiThread { showYdBalance(ydBalance) }
        }
    })
}

private fun showYdBalance(ydBalance: YdBalance?) {
    AdLogger.log(TAG, "getYdBalance-->" + ydBalance?.yun)
    // A null balance or null yun clears the text instead of showing a number.
    ydValueView.text = ydBalance?.yun?.toString() ?: ""
}

override fun usesDataBinding(): Boolean {
    return false
}


}
