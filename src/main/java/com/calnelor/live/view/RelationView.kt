/*
 * Renders a relation badge whose icon, label, text colour and rounded background are all chosen
 * from one relation code by setRelation(). Codes 1 to 5 share a colour and a background, while
 * codes 6 and 7 each have their own.
 */
package com.calnelor.live.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import com.calnelor.cloudgame.live.R
import com.calnelor.cloudgame.live.databinding.ViewRelationBinding

class RelationView(context: Context, attr: AttributeSet) : LinearLayout(context, attr) {
    private val binding = DataBindingUtil.inflate<ViewRelationBinding>(LayoutInflater.from(context), R.layout.view_relation, this, true)!!

    init {
        gravity = Gravity.CENTER
        orientation = HORIZONTAL
    }

    /**
     * Any code outside 1 to 7 maps to 0 here and in the other lookups, which clears the icon and
     * background, blanks the label and sets a transparent text colour.
     */
    private fun getBackgroundRes(relation: Int) = when (relation) {
        in 1..5 -> R.drawable.shape_ffefde_50dp
        6 -> R.drawable.shape_fbe0fc_50dp
        7 -> R.drawable.shape_ffd9e9_50dp
        else -> 0
    }

    private fun getRelationText(relation: Int) = when (relation) {
        1 -> "徒弟"
        2 -> "师父"
        3 -> "兄弟"
        4 -> "基友"
        5 -> "死党"
        6 -> "闺蜜"
        7 -> "恋人"
        else -> ""
    }


    private fun getIconRes(relation: Int) = when (relation) {
        1 -> R.mipmap.ic_friend_relation1
        2 -> R.mipmap.ic_friend_relation2
        3 -> R.mipmap.ic_friend_relation3
        4 -> R.mipmap.ic_friend_relation4
        5 -> R.mipmap.ic_friend_relation5
        6 -> R.mipmap.ic_friend_relation6
        7 -> R.mipmap.ic_friend_relation7
        else -> 0
    }

    private fun getTextColor(relation: Int) = when (relation) {
        in 1..5 -> Color.parseColor("#FE9322")
        6 -> Color.parseColor("#E32FEC")
        7 -> Color.parseColor("#FF006A")
        else -> 0
    }

    /**
     * Applies all four lookups together so that every part of the badge matches the same code.
     */
    fun setRelation(relation: Int) {
        binding.ivRelation.setImageResource(getIconRes(relation))
        binding.tvRelation.text = getRelationText(relation)
        binding.tvRelation.setTextColor(getTextColor(relation))
        setBackgroundResource(getBackgroundRes(relation))
    }
}
