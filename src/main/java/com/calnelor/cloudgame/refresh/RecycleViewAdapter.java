/*
 * Single-view-type adapter: every row comes from createHolder, and each position passes the raw
 * item at that index of dataList to the holder's untyped bind.
 */
package com.calnelor.cloudgame.refresh;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of rows: each item of dataList is bound by the holder createHolder makes.
 */
public abstract class RecycleViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * A public, untyped list: changes to it show only after the caller notifies the adapter.
     */
    public List dataList = new ArrayList();

    public abstract BaseViewHolder createHolder(ViewGroup parent);

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is always 0, since getItemViewType is not overridden.
        return createHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
