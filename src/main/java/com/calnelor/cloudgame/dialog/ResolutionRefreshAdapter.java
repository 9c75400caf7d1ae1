package com.calnelor.cloudgame.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.cloudgame.bean.ResolutionRefreshBean;

import java.util.List;

/**
 * Rows of the refresh-rate drop-down; the selected row is highlighted, a tap reports the row.
 */
public class ResolutionRefreshAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface ItemClickListener {
        void onItemClick(android.view.View view, ResolutionRefreshBean item, int position);
    }

    private final Context context;
    private final List<ResolutionRefreshBean> list;
    private ItemClickListener listener;
    private int selectedIndex;

    public ResolutionRefreshAdapter(Context context, List<ResolutionRefreshBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(list.get(position).getContent());
        view.setTextColor(position == selectedIndex ? Color.parseColor("#2BABE8") : Color.WHITE);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, list.get(holder.getAdapterPosition()), holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
