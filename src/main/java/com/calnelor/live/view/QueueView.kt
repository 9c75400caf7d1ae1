/*
 * Presents a choice between a game account and a Steam account and reports that choice as a code.
 * showAccountOptions() sets which options are visible and pre-checks one. The two checkboxes
 * uncheck each other. setOnClickSelectArea() registers a listener that reads the visible, checked
 * box only when the select button is clicked.
 */
package com.calnelor.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import com.calnelor.cloudgame.live.R
import com.calnelor.cloudgame.live.databinding.ViewQueueBinding

class QueueView(context: Context?, set: AttributeSet?) : LinearLayout(context, set) {
    var isInit = false
    private var binding = DataBindingUtil.inflate<ViewQueueBinding>(LayoutInflater.from(context), R.layout.view_queue, this, true)!!

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // Unchecking a box does not check the other, so both boxes can end up unchecked.
        binding.checkbox1.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                binding.checkbox2.isChecked = false

        }
        binding.checkbox2.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                binding.checkbox1.isChecked = false
        }

    }

    /**
     * Reports 0 when no visible box is checked, 1 for the first box and 3 for the second; a box
     * that is checked but hidden counts as unchecked.
     */
    private fun onSelectAreaClicked(onClickListener: (selectPrivateArea: Int) -> Unit, view: View) {
        var privateArea = 0
        if (binding.checkbox1.visibility == VISIBLE && binding.checkbox1.isChecked) {
            privateArea = 1
        }
        if (binding.checkbox2.visibility == VISIBLE && binding.checkbox2.isChecked) {
            privateArea = 3
        }
        onClickListener.invoke(privateArea)
    }

    fun showAccountOptions(showAccount: Boolean, hasAccount: Boolean, appAccountCount: Int, hasSteamAccount: Boolean, onClickAddSteamAccoutListener: OnClickListener) {
        isInit = true
        binding.tvSelectArea.visibility = VISIBLE
        binding.llAccount.visibility = if (showAccount) VISIBLE else GONE
        //游戏账号
        binding.checkbox1.visibility = if (hasAccount && appAccountCount > 0)
            VISIBLE
        else GONE
        // Shown instead of the first box when an account exists but appAccountCount is zero or
        // less.
        binding.tvOfficialAccountOver.visibility = if (hasAccount && appAccountCount <= 0)
            VISIBLE
        else GONE

        //steam 账号
        binding.checkbox2.visibility = if (hasSteamAccount) VISIBLE else GONE
        //绑定steam
        binding.tvAddSteamAccout.visibility = if (hasSteamAccount) GONE else VISIBLE
        binding.tvAddSteamAccout.setOnClickListener(onClickAddSteamAccoutListener)

        // Pre-selects the game account when appAccountCount is positive, otherwise Steam when it
        // is bound, otherwise nothing.
        if (hasAccount && appAccountCount > 0) {
            binding.checkbox1.isChecked = true
            binding.checkbox2.isChecked = false
        } else if (hasSteamAccount) {
            binding.checkbox1.isChecked = false
            binding.checkbox2.isChecked = true
        } else {
            binding.checkbox1.isChecked = false
            binding.checkbox2.isChecked = false
        }

    }


    fun setOnClickSelectArea(onClickListener: (selectPrivateArea: Int) -> Unit) {
        binding.tvSelectArea.setOnClickListener {
            onSelectAreaClicked(onClickListener,it)
        }
    }
}
