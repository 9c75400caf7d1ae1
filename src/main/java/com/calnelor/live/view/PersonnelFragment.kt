/*
 * Shows the occupied seats in a two-column grid and forwards per-seat speaking updates to the
 * matching cell. refreshMic() keeps only status-2 seats in the list handed to the adapter, which
 * exists only between onViewCreated() and onDestroyView(). playMode is kept on the fragment so
 * that a mode given before the view exists is applied when the adapter is built.
 */
package com.calnelor.live.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import com.calnelor.cloudgame.live.R
import com.calnelor.cloudgame.live.databinding.FragmentPersonnelBinding
import com.calnelor.live.bean.MicBean

class PersonnelFragment : com.calnelor.cloudgame.BaseFragment() {
    val selectMic: MicBean? get() = mAdapter?.getSelectedMic()
    /**
     * Copied into the adapter in onViewCreated(), so it must be assigned before the view is
     * created to take effect.
     */
    var onSelectPersonnelListener: ((mic: MicBean, selected: Boolean) -> Unit)? = null

    private var mAdapter: PersonnelAdapter? = null
    private lateinit var binding: FragmentPersonnelBinding
    private val mList = mutableListOf<MicBean>()
    private var playMode = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(LayoutInflater.from(requireContext()), R.layout.fragment_personnel, null, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mAdapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAdapter = PersonnelAdapter(requireContext(), mList)
        binding.recyclerView.setHasFixedSize(true)

        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)

        binding.recyclerView.adapter = mAdapter
        mAdapter?.playMode = playMode
        mAdapter?.listener = onSelectPersonnelListener
    }


    /**
     * Returns how many seats were kept, e.g. statuses 2, 1, 2, 3 leave 2. The list passed to the
     * adapter is refilled in place rather than replaced.
     */
    fun refreshMic(list: List<MicBean>, playMode: Int): Int {
        val seatedMics = list.filter {
            it.status == 2
        }

        this.playMode = playMode
        mAdapter?.playMode = playMode
        // 清空数据
        mList.clear()
        mList.addAll(seatedMics)
        mAdapter?.clearStaleSelection()
        mAdapter?.notifyDataSetChanged()
        return seatedMics.size
    }

    //按音量更新对应麦位的喇叭图标
    fun setVoice(position: Int, power: Int) {
        if (mAdapter == null) return
        // Looks up the adapter index by seat position. A cell scrolled off screen has no view, so
        // the update is dropped, and the return leaves setVoice after the first match.
        mList.indices.forEach { index ->
            if (mList[index].position == position) {
                binding.recyclerView.layoutManager!!.findViewByPosition(index)?.findViewById<PersonnelControlView>(R.id.personnel_control_view)?.setVoice(power)
                return
            }
        }
    }

    //直接设置对应麦位的喇叭图标是否显示
    fun setVoice(position: Int, isPlay: Boolean) {
        if (mAdapter == null) return
        mList.indices.forEach { index ->
            if (mList[index].position == position) {
                binding.recyclerView.layoutManager!!.findViewByPosition(index)?.findViewById<PersonnelControlView>(R.id.personnel_control_view)?.setVoice(isPlay)
                return
            }
        }
    }
}
