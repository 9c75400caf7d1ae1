package com.calnelor.live

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Tells the last visible row of the list it listens to (-1 before it has scrolled or laid out). */
class FindRecyclerVisibleItemPosition : RecyclerView.OnScrollListener() {
    private var recyclerView: RecyclerView? = null

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        this.recyclerView = recyclerView
    }

    fun lastVisiblePosition(): Int =
        (recyclerView?.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: -1
}
