/*
 * Binds chat messages to rows of item_message_chat. Messages of type 7 get an authorization
 * button. Ones with empowerState 2 show a static label. Others send a giveControl request for the
 * message's apply_id and, on success, pass the message to callback. The adapter only reads its
 * list, so the owner must update the data and refresh the adapter.
 */
package com.calnelor.live.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import repository.LiveRepository
import com.calnelor.cloudgame.live.R
import com.calnelor.live.ViewHolder
import com.calnelor.live.base.BaseAdapter
import com.calnelor.live.bean.ChatBean
import com.calnelor.live.bean.GiveControlReq
import logging.AdLogger
import api.ApiCallback

class MessageChatAdapter(
    private val context: Context,
    private val items: List<ChatBean>
) : BaseAdapter<ViewHolder>() {

    /**
     * Invoked only from the success path of giveControl; the adapter neither changes the item nor
     * redraws.
     */
    public var callback: ((ChatBean) -> Unit)? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val viewEmpower: TextView = holder.findView(R.id.tv_empower)
        // Reset on every bind so that only type-7 rows show the button.
        viewEmpower.visibility = View.GONE
        if (item.type == 7) {
            viewEmpower.visibility = View.VISIBLE
            if (item.empowerState == 2) {
                viewEmpower.text = "已授权"
                viewEmpower.setBackgroundResource(R.drawable.shape_ad6405_r)
                // Clears any listener left from an earlier bind, so an authorized row cannot send
                // another request.
                viewEmpower.setOnClickListener(null)
            } else {
                viewEmpower.text = "授权"
                viewEmpower.setBackgroundResource(R.drawable.shape_fc9918_r)
                viewEmpower.setOnClickListener {
                    // A new repository is created for each click.
                    val repository = LiveRepository()
                    repository.giveControl(GiveControlReq(item.apply_id), object : ApiCallback<Boolean>() {
                        override fun onSuccess(data: Boolean?) {
                            callback?.invoke(item)
                        }
                    })
                }
            }
        }
        holder.findView<TextView>(R.id.tv_content).text = item.messageChatAdapterContentSpannable
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        AdLogger.log(MessageChatAdapter::class.java.name, "onCreateViewHolder")
        // Inflated without a parent, so the row's root layout params come from defaults rather
        // than the RecyclerView.
        val view = LayoutInflater.from(context).inflate(R.layout.item_message_chat, null, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The view type is the message type, so holders are pooled per message type.
        return items[position].type
    }
}
