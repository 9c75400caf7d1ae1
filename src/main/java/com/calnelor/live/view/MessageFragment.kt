/*
 * Shows the shared chat list ChatAdapter.messages in a RecyclerView and keeps it scrolled to the
 * newest message. Callers add to that list elsewhere and then call addChatMessage or
 * notifyDataSetChanged. These calls do nothing before onViewCreated creates the adapter and after
 * onDestroyView clears it. When a row reports a successful authorization, the fragment forwards it
 * to the MessageControlView given through setMessageControlView. notifyDataSetChanged(applyId)
 * marks matching type-7 messages as authorized.
 */
package com.calnelor.live.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.calnelor.cloudgame.BaseFragment
import com.calnelor.cloudgame.live.R
import com.calnelor.cloudgame.live.databinding.FragmentMessageBinding
import com.calnelor.live.ChatAdapter
import com.calnelor.live.FindRecyclerVisibleItemPosition
import com.calnelor.live.bean.ChatBean

class MessageFragment : BaseFragment() {
    private lateinit var binding: FragmentMessageBinding
    private val findRecyclerVisibleItemPosition = FindRecyclerVisibleItemPosition()
    private var mAdapter: MessageChatAdapter? = null
    private var messageControlView: MessageControlView? = null
    /**
     * Same list instance as ChatAdapter.messages; this fragment changes only empowerState on its
     * elements.
     */
    private val chatList: List<ChatBean> = ChatAdapter.messages

    fun addChatMessage(chatBean: ChatBean, force: Boolean) {
        if (mAdapter == null) {
            return
        }

        mAdapter!!.notifyDataSetChanged()
        // Auto-scrolls only when the user is at the bottom. Example: with 20 items after an
        // append, it scrolls if the last visible position is 18 or 19. force skips the check.
        if (force || findRecyclerVisibleItemPosition.lastVisiblePosition() >= mAdapter!!.itemCount - 2) {
            binding.recyclerView.scrollToPosition(mAdapter!!.itemCount - 1)
        }
    }

    fun notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_message, null, false)
        binding = FragmentMessageBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The scroll listener outlives the view, so it is detached here; a new view attaches it
        // again.
        binding.recyclerView.removeOnScrollListener(findRecyclerVisibleItemPosition)
        // A null adapter turns the public update methods into no-ops until the next onViewCreated.
        mAdapter = null
        messageControlView = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAdapter = MessageChatAdapter(requireContext(), chatList)
        binding.recyclerView.setHasFixedSize(false)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = mAdapter
        binding.recyclerView.addOnScrollListener(findRecyclerVisibleItemPosition)
        binding.recyclerView.scrollToPosition(mAdapter!!.itemCount - 1)
        if (mAdapter != null) {
            // messageControlView is read when the callback fires, so it may be set after this
            // point.
            mAdapter!!.callback = { chatBean ->
                if (messageControlView != null) {
                    messageControlView!!.markEmpowered(chatBean)
                }
            }
        }
    }

    fun setMessageControlView(messageControlView: MessageControlView) {
        this.messageControlView = messageControlView
    }

    /**
     * Example: applyId 12 sets empowerState 2 on every type-7 message whose apply_id is 12, then
     * redraws.
     */
    fun notifyDataSetChanged(applyId: Int) {
        for (message in chatList) {
            if (message.type == 7 && message.apply_id == applyId) {
                message.empowerState = 2
            }
        }
        if (mAdapter != null) {
            mAdapter!!.notifyDataSetChanged()
        }
    }
}
