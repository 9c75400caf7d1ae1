/*
 * Feeds a RecyclerView with one row per PCBean, showing its name, a queue label chosen by
 * queueMode and, when a minimum ping is known, a colour-coded ping badge. The caller sets the
 * public fields. Binding reads pcList and context directly, and a tap on a row goes to
 * itemClickListener when one is set.
 */
package com.calnelor.cloudgame.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.cloudgame.R;
import com.calnelor.cloudgame.http.bean.PCBean;
import com.calnelor.live.base.BaseAdapter;

import shared.cloud.core.PingConfig;
import logging.AdLogger;

import java.util.List;

public class GameSelectAdapter extends BaseAdapter<GameSelectAdapter.GameViewHolder> {
    /**
     * pcList and context must both be non-null before the first layout, because getItemCount and
     * every bind use them.
     */
    public List<PCBean> pcList;
    public ItemClickListener itemClickListener;
    public boolean queueMode;
    public Context context;

    public interface ItemClickListener {
        void onItemClick(View view, PCBean pcBean, int position);
    }

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AdLogger.debug(this.getClass().getName(), "onCreateViewHolder");
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the inflated root its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_select, parent, false);
        return new GameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {
        PCBean pcBean = pcList.get(position);
        holder.name.setText(pcBean.getName());
        if (queueMode) {
            holder.queue.setText(context.getString(R.string.queue_length, pcBean.getQueueLen()));
        } else {
            holder.queue.setText(context.getString(R.string.queue_length2));
        }
        // Visibility is set in both branches because holders are recycled; without this, a row
        // with no ping would keep the badge of the bean it showed before.
        if (pcBean.getMinPingTime() != null) {
            holder.ping.setVisibility(View.VISIBLE);
            String pingTime = context.getString(R.string.ping_time, pcBean.getMinPingTime().toString());
            holder.ping.setText(pingTime);
            // The tiers use strict less-than: if level 1 and level 2 returned 50 and 100, a ping
            // of 40 is good, 50 is normal and 100 is bad.
            if (pcBean.getMinPingTime().compareTo(PingConfig.INSTANCE.getPingByLevel(1)) < 0) {
                holder.ping.setBackgroundResource(R.drawable.bg_ping_good);
            } else if (pcBean.getMinPingTime().compareTo(PingConfig.INSTANCE.getPingByLevel(2)) < 0) {
                holder.ping.setBackgroundResource(R.drawable.bg_ping_normal);
            } else {
                holder.ping.setBackgroundResource(R.drawable.bg_ping_bad);
            }
        } else {
            holder.ping.setVisibility(View.GONE);
        }
        // Each bind replaces the listener. It checks itemClickListener at click time, so setting
        // the listener later still takes effect. It reports the bean and position captured at this
        // bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(v, pcBean, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pcList.size();
    }

    public static class GameViewHolder extends RecyclerView.ViewHolder {
        public TextView ping;
        public TextView queue;
        public TextView name;

        public GameViewHolder(@NonNull View itemView) {
            super(itemView);
            ping = itemView.findViewById(R.id.ping);
            queue = itemView.findViewById(R.id.queue);
            name = itemView.findViewById(R.id.name);
        }
    }
}
