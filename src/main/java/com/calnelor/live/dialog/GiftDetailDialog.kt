package com.calnelor.live.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import api.ApiCallback
import com.calnelor.cloudgame.live.R
import com.calnelor.live.LiveActivity
import com.calnelor.live.bean.GiftRecord

/**
 * 礼物明细: the gifts given in the room, from the server. The activity is the live room it is
 * shown over (the parameter only names it; a re-created dialog finds it the same way).
 */
class GiftDetailDialog(@Suppress("UNUSED_PARAMETER") liveActivity: LiveActivity? = null) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_gift_detail, container, false)
        val list = view.findViewById<ListView>(R.id.list_gift_record)
        list.emptyView = view.findViewById(R.id.tv_empty_record)
        val activity = requireActivity() as LiveActivity
        activity.liveApi.getGiftRecords(activity.gamePlayConfig?.roomId ?: 0, object : ApiCallback<List<GiftRecord>>() {
            override fun onSuccess(data: List<GiftRecord>?) {
                list.adapter = ArrayAdapter(view.context, R.layout.item_gift_record,
                    data.orEmpty().map { "${it.nickname} 送给 ${it.to_nickname} ${it.gift_name} x${it.cnt}" })
            }
        })
        return view
    }
}
