/*
 * Shows one seat's avatar, name, home, control and relation badges and a speaking indicator.
 * updateMic() redraws them from a MicBean and records whether the seat is occupied (status 2).
 * Both setVoice overloads do nothing for an unoccupied seat, so updateMic() must run before any
 * voice update can show the indicator.
 */
package com.calnelor.live.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.calnelor.cloudgame.live.R
import com.calnelor.cloudgame.live.databinding.ViewPersonnelControlBinding
import com.calnelor.live.bean.MicBean
import com.calnelor.live.util.loadImage

class PersonnelControlView(context: Context, attr: AttributeSet) : ConstraintLayout(context, attr) {
    private lateinit var binding: ViewPersonnelControlBinding
    private var voiceActive = false
    var batchCount = 0
    var batchSum = 0

    init {
        binding =
            DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_personnel_control, this, true)!!
        binding.ivVoice.setImageResource(R.mipmap.ic_sound_g)
    }

    fun updateMic(micBean: MicBean, showHome: Boolean, mode: Int, showName: Boolean) {
        //更新头像
        if (micBean.status == 1) {
            // Status 1 and status 3 show fixed icons in place of the avatar; any other status
            // loads the head image URL.
            binding.civAvatar.setImageResource(R.mipmap.ic_add_mic)
        } else if (micBean.status == 3) {
            binding.civAvatar.setImageResource(R.mipmap.ic_close_mic)
        } else {
            binding.civAvatar.loadImage(micBean.head_img_url)
        }
        voiceActive = micBean.status == 2
        // Only hides the indicator; for an occupied seat its visibility is left to setVoice.
        if (!voiceActive) {
            binding.ivVoice.visibility = View.GONE
        }
        binding.tvName.visibility = if (showName) View.VISIBLE else View.GONE
        binding.tvName.text = micBean.nickname ?: ""

        binding.tvHome.visibility = if (showHome) View.VISIBLE else View.GONE
        // Both badges are reset first so that only the branch for the current mode can show one.
        binding.ivGame.visibility = View.GONE
        binding.tvPlayer.visibility = View.GONE
        when (mode) {
            1 -> {
                binding.ivGame.visibility = if (micBean.grant_control_priv) View.VISIBLE else View.GONE
            }

            2 -> {
                binding.tvPlayer.visibility = if (micBean.grant_control_priv) View.VISIBLE else View.GONE
                binding.tvPlayer.text = "P${micBean.control_p_num}"
            }

            else -> {
                binding.ivGame.visibility = if (showHome) View.VISIBLE else View.GONE
            }
        }
        binding.tvWantToPlay.visibility = if (micBean.applyControlBean != null) View.VISIBLE else View.GONE
        // Hidden for the home seat or when there is no positive friendship id.
        binding.relationView.visibility =
            if (showHome || micBean.friendship_id <= 0) View.GONE
            else View.VISIBLE
        binding.relationView.setRelation(micBean.friendship_id)
    }

    fun setAvatarForeground(drawable: Drawable?) {
        binding.civAvatar.foreground = drawable
    }

    fun setVoice(isPlay: Boolean) {
        if (!voiceActive) return
        binding.ivVoice.visibility = if (isPlay) View.VISIBLE else View.GONE
    }


    /**
     * Judges loudness per batch of ten calls: on the tenth call the indicator shows if the batch
     * sum exceeds 50, e.g. ten readings of 6 (sum 60) show it and ten of 5 (sum 50) hide it, then
     * the batch restarts.
     */
    fun setVoice(power: Int) {
        if (!voiceActive) {
            batchCount = 0
            batchSum = 0
            return
        }
        batchCount++
        batchSum += power
        if (batchCount >= 10) {
            binding.ivVoice.visibility = if (batchSum > 50) View.VISIBLE else View.GONE
            batchCount = 0
            batchSum = 0
        }
    }
}
