/*
 * Feeds a RecyclerView of live-room chat rows from a message list held in the companion object, so
 * all adapter instances read and write the same list. setRoomDetail seeds the header rows and
 * addMessage appends chat. Each ChatBean's type doubles as the view type: it picks a layout in
 * onCreateViewHolder and a binding branch in onBindViewHolder.
 */
package com.calnelor.live

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calnelor.cloudgame.live.R
import com.calnelor.live.base.BaseAdapter
import com.calnelor.live.bean.ChatBean
import com.calnelor.live.bean.RoomDetailRes
import com.calnelor.live.util.ListUtils
import com.calnelor.live.util.loadImageWithPlaceholder
import com.calnelor.live.view.RelationView
import logging.AdLogger

class ChatAdapter(private val context: Context): BaseAdapter<ViewHolder>() {

    companion object{
        /**
         * This list outlives any one adapter, so a new adapter starts with whatever an earlier one
         * left in it.
         */
        val messages = mutableListOf<ChatBean>()
    }

    fun addMessage(chatBean: ChatBean){
        messages.add(chatBean)

        // The 201st message makes the list trim through ListUtils.trimList with 200 and 50,
        // followed by a full refresh, because a single insert notice cannot describe the shifted
        // positions. Up to 200 messages, only the new last row is announced.
        if( messages.size > 200 ){
            ListUtils.trimList(messages, 200, 50)
            notifyDataSetChanged()
        }else{
            notifyItemInserted(messages.lastIndex)
        }
    }

    fun setRoomDetail(room: RoomDetailRes, isPlaying: Boolean, isChangePortrait: Boolean){
        // Header rows are rebuilt only on an orientation change or when the list is empty: a type
        // 0 spacer, a type 1 row with host and room name while playing, a fixed type 2 notice, and
        // a type 3 welcome row when there is welcome text. Otherwise the messages are kept, but
        // the list is still fully refreshed.
        if (isChangePortrait || messages.size == 0) {
            messages.clear()
            messages.add(ChatBean(0, "\n", ""))

            if (isPlaying) messages.add(ChatBean(1, room.host_name, room.room_name))

            messages.add(ChatBean(2, "云电脑管家", "绿色交流，对直播内容24小时巡查，任何违法、违规、色情、暴力等内容将封号处理！"))

            if (room.welcome_text != null && room.welcome_text.isNotEmpty()) messages.add(ChatBean(3, "房间公告",room.welcome_text ))
        }

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        AdLogger.log(ChatAdapter::class.java.name, "onCreateViewHolder")
        val view: View = when(viewType){
            // Layouts by type: 0, 1, 4 and 7 share item_chat1, 8 uses item_chat3 and 9 uses
            // item_chat4. Every other type, including 2, 3 and 6, falls to item_chat2.
            0, 1, 4, 7 ->
                LayoutInflater.from(context).inflate(R.layout.item_chat1, null, false)
            8 -> {
                LayoutInflater.from(context).inflate(R.layout.item_chat3, null, false)
            }
            9 -> {
                val v = LayoutInflater.from(context).inflate(R.layout.item_chat4, null, false)
                val viewHolder = ViewHolder(v)
                // 调整控件宽度
                val contentView = viewHolder.findView<TextView>(R.id.tv_content)
                val params = contentView.layoutParams
                // Widens the content text to the screen's pixel width, for example 1080 on a
                // 1080-pixel-wide display, by editing the existing layout params object.
                params.width = context.resources.displayMetrics.widthPixels

                return viewHolder
            } else -> {
                LayoutInflater.from(context).inflate(R.layout.item_chat2, null, false)
            }
        }

        return ViewHolder(view)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val chatBean = messages[position]
        // Gift rows (type 8) get their image and name here, then still pass through the else
        // branch below, which sets their content text.
        if ( getItemViewType(position) == 8 ){
            (holder.findView(R.id.iv_gift) as ImageView).loadImageWithPlaceholder(chatBean.giftImgUrl)
            (holder.findView(R.id.tv_gift_name) as TextView).text = chatBean.giftString
        }

        when(getItemViewType(position)){
            4 -> {
                holder.findView<RelationView>(R.id.relation_view).visibility = if(chatBean.friendship_id > 0) View.VISIBLE else View.GONE
                (holder.findView(R.id.relation_view) as RelationView).setRelation(chatBean.friendship_id)
                (holder.findView(R.id.tv_content) as TextView).text = chatBean.getChatAdapterContentSpannable()
            }
            6 -> {
                holder.findView<View>(R.id.ll_name).visibility = View.VISIBLE
                holder.findView<View>(R.id.relation_view).visibility =if(chatBean.friendship_id > 0) View.VISIBLE else View.GONE
                (holder.findView(R.id.relation_view) as RelationView).setRelation(chatBean.friendship_id)
                (holder.findView(R.id.tv_name) as TextView).text = chatBean.name
                (holder.findView(R.id.tv_name) as TextView).setTextColor(Color.parseColor("#1AB5FF"))
                (holder.findView(R.id.tv_content) as TextView).text = chatBean.content
            }
            else -> {
                // These are safe calls because findViewById returns null when the inflated layout
                // lacks the view, and this branch serves every type except 4 and 6.
                holder.itemView.findViewById<RelationView>(R.id.relation_view)?.visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.ll_name)?.visibility = View.GONE
                (holder.findView(R.id.tv_content) as TextView).text = chatBean.getChatAdapterContentSpannable()
            }
        }

    }

    override fun getItemCount() = messages.size

    override fun getItemViewType(position: Int) = messages[position].type


}
