/*
 * Hosts a draggable, collapsible chat and member control panel for a live room: a two-page pager
 * shows messages and, optionally, members. initTabs must run first, because it fills fragmentList,
 * which every other public method reads. Chat messages enter through addChatMessage, which updates
 * the collapsed one-line ticker and an empower button whose tag holds the pending apply_id.
 * Granting control goes through LiveRepository and comes back into markEmpowered. The page
 * callback and the member-selection listener both drive the microphone control area, which
 * refreshControlPanel and showMicControl rebuild from PersonnelFragment.selectMic.
 */
package com.calnelor.live.view

import repository.LiveRepository
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import com.calnelor.cloudgame.live.R
import com.calnelor.cloudgame.live.databinding.ViewMessageControlBinding
import com.calnelor.live.ChatAdapter
import com.calnelor.live.base.MyFragmentPagerAdapter
import com.calnelor.live.bean.ChatBean
import com.calnelor.live.bean.GiveControlReq
import com.calnelor.live.bean.MicBean
import api.ApiCallback

class MessageControlView(context: Context?, attrs: AttributeSet?): LinearLayout(context, attrs) {
    private val binding: ViewMessageControlBinding =  DataBindingUtil.inflate(LayoutInflater.from(context),
        R.layout.view_message_control, this, true)

    val tvSend: TextView get() = binding.tvSendMc

    val etContent: EditText get() = binding.etContentMc

    val tvMicControl: TextView get() = binding.tvMicControlMc

    /**
     * Index 0 is always a MessageFragment and index 1, when present, a PersonnelFragment; the
     * casts below rely on that order.
     */
    private lateinit var fragmentList: Array<Fragment>

    /**
     * Remembers the self-microphone row's state so expanding the panel can restore it.
     */
    private var selfMicVisible = false

    /**
     * Captured on collapse and written back on expand; it stays 0 until the first collapse.
     */
    private var expandedHeight = 0

    fun setMemberVoice(index: Int, voice: Int){
        if (fragmentList.size > 1) {
            (fragmentList[1] as PersonnelFragment).setVoice(index, voice)
        }
    }

    /**
     * Passes a Boolean to PersonnelFragment.setVoice, so it reaches a different overload than
     * setMemberVoice.
     */
    fun setMemberSpeaking(index: Int, speaking: Boolean){
        if (fragmentList.size > 1) {
            (fragmentList[1] as PersonnelFragment).setVoice(index, speaking)
        }
    }


    /**
     * Shows the newest message in the collapsed ticker and points the empower button at it; each
     * call replaces the previous button state.
     */
    fun addChatMessage(chatBean: ChatBean, isHistory: Boolean){
        binding.tvMessageMc.text = chatBean.messageChatAdapterContentSpannable
        // Only messages whose type is 7 get the empower button; any other message hides it.
        if(chatBean.type == 7){
            chatBean.empowerState = 1
            binding.tvEmpowerMc.text = "授权"
            binding.tvEmpowerMc.setBackgroundResource(R.drawable.shape_fc9918_r)
            // The tag keeps the apply_id so updateEmpowerState and markEmpowered can tell whether
            // the button still belongs to the application they refer to.
            binding.tvEmpowerMc.tag = chatBean.apply_id
            binding.tvEmpowerMc.visibility = View.VISIBLE
            binding.tvEmpowerMc.setOnClickListener {
               LiveRepository().giveControl(GiveControlReq(chatBean.apply_id), MarkEmpoweredCallback(this, chatBean))
            }
        }else{
            // Resetting the tag stops a later confirmation for the old apply_id from relabelling a
            // hidden button.
            binding.tvEmpowerMc.tag = 0
            binding.tvEmpowerMc.visibility = View.GONE
            binding.tvEmpowerMc.setOnClickListener(null)
        }
        (fragmentList[0] as MessageFragment).addChatMessage(chatBean, isHistory)
    }

    /**
     * Only the success path is overridden: on a true or false result it marks the given bean as
     * empowered.
     */
    class MarkEmpoweredCallback(private val view: MessageControlView, private val chatBean: ChatBean):
        ApiCallback<Boolean>(){
        override fun onSuccess(result: Boolean) {
            view.markEmpowered(chatBean)
        }
    }

    /**
     * Handles an empowerment reported from elsewhere by id, so it forwards applyId to the list
     * instead of changing a bean.
     */
    fun updateEmpowerState(applyId: Int){
        if(applyId == (binding.tvEmpowerMc.tag as? Int ?: 0)){
            binding.tvEmpowerMc.text = "已授权"
            binding.tvEmpowerMc.setOnClickListener(null)
            binding.tvEmpowerMc.setBackgroundResource(R.drawable.shape_ad6405_r)
        }
        (fragmentList[0] as MessageFragment).notifyDataSetChanged(applyId)
    }

    fun markEmpowered(chatBean: ChatBean){
        // The button is relabelled only if it still shows this bean's application, but the bean's
        // state changes either way.
        if(chatBean.apply_id == (binding.tvEmpowerMc.tag as? Int ?: 0)){
            binding.tvEmpowerMc.text = "已授权"
            binding.tvEmpowerMc.setOnClickListener(null)
            binding.tvEmpowerMc.setBackgroundResource(R.drawable.shape_ad6405_r)
        }
        chatBean.empowerState = 2
        (fragmentList[0] as MessageFragment).notifyDataSetChanged()
    }

    /**
     * onPageScrolled fires while dragging and when a page settles; position is the leftmost
     * visible page, so any offset into page 1 counts as the member page.
     */
    private val pageChangeCallback = object: ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            if(position == 0){
                binding.tvSeletcMemberHintMc.visibility = View.GONE
                binding.llMicrophoneControlMc.visibility = View.GONE
                binding.llPageIndicatorMc.visibility = View.VISIBLE
            }else{
                // Only reached when position is not 0, which needs the second page.
                refreshControlPanel()
                binding.llPageIndicatorMc.visibility = View.GONE
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Pairs with the registration in initTabs so the pager does not keep calling into a
        // detached view.
        binding.vpContentMc.unregisterOnPageChangeCallback(pageChangeCallback)
        super.onDetachedFromWindow()
    }

    /**
     * Raw screen coordinates from the previous touch event, used to compute each move's delta.
     */
    private var lastTouchX = 0
    private var lastTouchY = 0

    /**
     * Measured size of the title bar; it limits both the drag handle area and the clamp on
     * release.
     */
    private var titleWidth = 0
    private var titleHeight = 0

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            when(event.action){
                MotionEvent.ACTION_DOWN -> {
                    lastTouchX = event.rawX.toInt()
                    lastTouchY = event.rawY.toInt()
                    // The title size is taken here too, so the panel can be dragged before the
                    // toggle button was ever pressed.
                    if (titleWidth == 0) {
                        titleWidth = binding.llTitleMc.width
                        titleHeight = binding.llTitleMc.height
                    }
                    //按下事件,如果是按在标题上,则返回true，消耗事件，否则由其他控件消耗
                    if (event.y < titleHeight) {
                        // Claiming ACTION_DOWN is what makes the following MOVE and UP events
                        // arrive here.
                        return true
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    // Raw coordinates are used because the view itself moves, which would shift
                    // view-local coordinates under the finger.
                    val dx = event.rawX.toInt() - lastTouchX
                    val dy = event.rawY.toInt() - lastTouchY

                    //确定控件现有的位置
                    val left = left + dx
                    val right = right + dx
                    val bottom = bottom + dy
                    val top = top + dy

                    //按照刚刚计算的距离，设置到控件上
                    layout(left, top, right, bottom)
                    lastTouchX = event.rawX.toInt()
                    lastTouchY = event.rawY.toInt()
                }
                // layout() alone would be undone by the next layout pass, so the final position is
                // stored as margins; the parent must use RelativeLayout.LayoutParams or the cast
                // throws.
                MotionEvent.ACTION_UP -> {
                    val lp = layoutParams as RelativeLayout.LayoutParams
                    // Keeps the title on screen: with a 1080 px wide screen and titleWidth 300,
                    // left 900 becomes 780 and left -50 becomes 0.
                    val left = Math.min(Math.max(0, left), resources.displayMetrics.widthPixels - titleWidth)
                    val top = Math.min(Math.max(0, top), resources.displayMetrics.heightPixels - titleHeight)
                    lp.setMargins(left, top, 0, 0)
                    layoutParams = lp
                }
                else -> {}
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Builds the pages, wires every button and replays the last stored message; call it once
     * before any other public method.
     */
    fun initTabs(fragmentManager: FragmentManager, hasMembers: Boolean){
        fragmentList = if(hasMembers){
            arrayOf<Fragment>(MessageFragment(), PersonnelFragment())
        }else{
            arrayOf<Fragment>(MessageFragment())
        }
        (fragmentList[0] as MessageFragment).setMessageControlView(this)
        binding.ivToggleMc.setOnClickListener {
            // The title is measured lazily because its width and height are 0 until the first
            // layout.
            if(titleWidth == 0){
                titleWidth = binding.llTitleMc.width
                titleHeight = binding.llTitleMc.height
            }
            val lp = binding.llControlPanelMc.layoutParams
            if(binding.llContentMc.visibility == View.VISIBLE){
                binding.ivToggleMc.setImageResource(R.mipmap.ic_open)
                binding.llContentMc.visibility = View.GONE
                binding.llSelfMicrophoneMc.visibility = View.GONE
                binding.llTitleMc.visibility = View.GONE
                binding.llChatMc.visibility = View.VISIBLE
                // Read before lp is applied, so it records the expanded height rather than the
                // collapsed one.
                expandedHeight = binding.llControlPanelMc.height
                lp.height = binding.llTitleMc.height
                // Posted so the ticker restarts after the new layout gives it its final size.
                binding.tvMessageMc.post {
                    binding.tvMessageMc.resetScroll()
                    binding.tvMessageMc.startScroll()
                }
            }else{
                binding.ivToggleMc.setImageResource(R.mipmap.ic_stow1)
                binding.llContentMc.visibility = View.VISIBLE
                binding.llTitleMc.visibility = View.VISIBLE
                binding.llChatMc.visibility = View.GONE
                binding.llSelfMicrophoneMc.visibility = if(selfMicVisible) View.VISIBLE else View.GONE
                lp.height = expandedHeight
                binding.tvMessageMc.post {
                    binding.tvMessageMc.stopScroll()
                }
            }
            binding.llControlPanelMc.layoutParams = lp
        }
        // The adapter needs a FragmentActivity, so the view must be inflated with one as its
        // context.
        binding.vpContentMc.adapter = MyFragmentPagerAdapter(context as FragmentActivity,
        fragmentList)
        if(hasMembers){
            // The tab titles must match fragmentList's length, one title per page.
            binding.tabLayout.setViewPager(binding.vpContentMc, arrayOf("消息", "成员"))
        }else{
            binding.tabLayout.setViewPager(binding.vpContentMc, arrayOf("消息"))
        }
        binding.vpContentMc.registerOnPageChangeCallback(pageChangeCallback)
        binding.ivMenuMc.setOnClickListener {
            selfMicVisible = !selfMicVisible
            if(selfMicVisible){
                binding.ivMenuMc.setImageResource(R.mipmap.ic_stow)
                binding.llSelfMicrophoneMc.visibility = View.VISIBLE
            }else{
                binding.ivMenuMc.setImageResource(R.mipmap.ic_menu1)
                binding.llSelfMicrophoneMc.visibility = View.GONE
            }
        }
        if(fragmentList.size > 1){
            (fragmentList[1] as PersonnelFragment).onSelectPersonnelListener = { bean, selected ->
                if(selected){
                    showMicControl(bean)
                }else{
                    binding.llMicrophoneControlMc.visibility = View.GONE
                    binding.tvSeletcMemberHintMc.visibility = View.VISIBLE
                }
            }
        }
        binding.ivBackMc.setOnClickListener {
            if(context is Activity){
                (context as Activity).onBackPressed()
            }
        }
        // Replays only the latest stored message, flagged as history, so the ticker is not empty
        // at start.
        if(ChatAdapter.messages.size > 0){
            addChatMessage(ChatAdapter.messages[ChatAdapter.messages.size - 1], true)
        }
    }

    fun refreshMembers(list: List<MicBean>, playMode: Int){
        val personnelFragment = ((fragmentList[1]) as PersonnelFragment)
        // The count shown is one less than refreshMic returns: a return of 4 gives a title with
        // (3), and a return of 1 gives a title with no count.
        val memberCount = personnelFragment.refreshMic(list, playMode) - 1
        refreshControlPanel()
        binding.tabLayout.getTitleView(1).text = "成员${if (memberCount == 0) "" else "($memberCount)"}"
    }

    private fun refreshControlPanel() {
        val personnelFragment = fragmentList[1] as PersonnelFragment
        // Does nothing unless the member page is current, so updates on the message page leave its
        // layout alone.
        if(binding.vpContentMc.currentItem == 1){
            val micBean = personnelFragment.selectMic
            if(micBean == null){
                binding.tvSeletcMemberHintMc.visibility = View.VISIBLE
                binding.llMicrophoneControlMc.visibility = View.GONE
            }else{
                showMicControl(micBean)
            }
        }
    }

    private fun showMicControl(micBean: MicBean) {
        binding.llMicrophoneControlMc.visibility = View.VISIBLE
        binding.tvSeletcMemberHintMc.visibility = View.GONE
        // The control button appears when the member holds the control privilege or has a pending
        // application; a pending application selects the grant label, otherwise the take-back
        // label.
        binding.tvControlMc.visibility =  if (micBean.grant_control_priv || micBean.applyControlBean != null) View.VISIBLE else View.GONE
        if (micBean.applyControlBean != null) {
            //授予控制权
            binding.tvControlMc.text = "授予控制权"
        } else {
            //收回控制权
            binding.tvControlMc.text = "收回控制权"
        }
    }

    /**
     * The handlers read selectMic when clicked, not when set, and do nothing if no member is
     * selected.
     */
    fun setClickCallbacks(onClickTakeBackMic: ((MicBean) -> Unit),
        onClickControl: ((TextView, MicBean) -> Unit)){
        binding.tvMicBackMc.setOnClickListener {
            (fragmentList[1] as PersonnelFragment).selectMic?.let(onClickTakeBackMic)
        }
        binding.tvControlMc.setOnClickListener {
            (fragmentList[1] as PersonnelFragment).selectMic?.let{
                onClickControl(binding.tvControlMc, it)
            }
        }
    }
}
