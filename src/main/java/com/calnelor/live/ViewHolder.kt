/*
 * Wraps an item view for RecyclerView and keeps each child found by id in a SparseArray, returning
 * it cast to the view type the caller asks for.
 */
package com.calnelor.live

import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class ViewHolder(val convertView: View): RecyclerView.ViewHolder(convertView){
    private val viewCache = SparseArray<View>()

    fun <V : View> findView(id: Int): V {
        val view: View = viewCache.get(id, convertView.findViewById(id))
        viewCache.put(id, view)
        return view as V
    }
}
