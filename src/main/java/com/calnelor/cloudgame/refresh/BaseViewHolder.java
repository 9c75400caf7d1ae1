package com.calnelor.cloudgame.refresh;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that shows one item: typed rows override bindData, untyped rows bind.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    /** The adapter position of the item shown, set before bind (RefreshListAdapter). */
    public int position;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public void bind(Object object) {
        bindData((T) object);
    }

    public void bindData(T data) {
    }
}
