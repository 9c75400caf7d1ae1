/*
 * Binds mic seat entries to PersonnelControlView rows and tracks one selected user by uid. Tapping
 * any row but the first toggles that selection, redraws the list and reports the entry together
 * with whether it is now selected. The selected row's avatar gets a translucent orange overlay.
 * Because selection is kept by uid rather than position, it follows the user when the list
 * changes, and clearStaleSelection drops it once that user is gone.
 */
package com.calnelor.live.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.calnelor.cloudgame.live.R
import com.calnelor.live.ViewHolder
import com.calnelor.live.base.BaseAdapter
import com.calnelor.live.bean.MicBean
import logging.AdLogger

class PersonnelAdapter(
    private val context: Context,
    private val items: List<MicBean>
) : BaseAdapter<ViewHolder>() {
    var listener: ((MicBean, Boolean) -> Unit)? = null
    var playMode = 0
    /**
     * -1 means no selection.
     */
    var selectedUid: Long = -1L

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        if (item.uid == selectedUid) {
            holder.findView<PersonnelControlView>(R.id.personnel_control_view).setAvatarForeground(
                ColorDrawable(Color.parseColor("#80FC9918")))
        } else {
            holder.findView<PersonnelControlView>(R.id.personnel_control_view).setAvatarForeground(null)
        }
        // The position == 0 flag marks the first row, which is also excluded from selection below.
        holder.findView<PersonnelControlView>(R.id.personnel_control_view).updateMic(item, position == 0, playMode, true)
        // The bound position is stored in the tag; the click reads it to ignore the first row and
        // pick the reported item.
        holder.convertView.tag = position
        holder.convertView.setOnClickListener {
            val index = it.tag as Int
            if (index == 0) {
                return@setOnClickListener
            }
            // Example: selectedUid -1 and a tap on uid 5 gives 5, reported as selected; a second
            // tap restores -1, reported as not selected.
            selectedUid = if (item.uid == selectedUid) {
                -1L
            } else {
                item.uid
            }
            notifyDataSetChanged()
            listener?.invoke(items[index], item.uid==selectedUid)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        AdLogger.log(PersonnelAdapter::class.java.name, "onCreateViewHolder")
        val view = LayoutInflater.from(context).inflate(R.layout.item_personnel, null, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun clearStaleSelection() {
        // The selection is kept while any entry still has that uid.
        if (items.any { it.uid == selectedUid }) return
        selectedUid = -1L
    }

    fun getSelectedMic(): MicBean? {
        // Only positive uids count, so a selected uid of 0 returns null.
        return if (selectedUid > 0L) {
            items.firstOrNull { it.uid == selectedUid }
        } else {
            null
        }
    }
}
