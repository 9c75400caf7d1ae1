/*
 * Acts as both loader and RecyclerView adapter for the fragment. createView builds a vertical list
 * bound to this adapter, and start fetches the records asynchronously. A successful reply replaces
 * the whole list and redraws it. Only onSuccess is overridden here.
 */
package com.calnelor.cloudgame.experiencelist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.cloudgame.experience.ExperienceTimeHolder;
import com.calnelor.cloudgame.http.bean.ExperienceTimeBean;

import java.util.ArrayList;
import java.util.List;

import api.ApiCallback;
import app.shared.core.network.AppComponent;
import cn.raldavik.cpc.R;

/**
 * The list of the user's experience-time records, loaded from the server.
 */
public class ExperiencePresenter extends RecyclerView.Adapter<ExperienceTimeHolder> {
    private final Fragment fragment;
    /**
     * The only data the adapter reads. Each successful load replaces it entirely rather than
     * appending.
     */
    private final List<ExperienceTimeBean> records = new ArrayList<>();

    public ExperiencePresenter(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The returned RecyclerView uses the inflater's context; the parent argument is not used.
     */
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(this);
        return list;
    }

    public void start() {
        // Each call sends a new request, so calling start twice yields two replies, and the one
        // that arrives later decides the contents.
        AppComponent.Holder.INSTANCE.getApi().getExperienceList().enqueue(new ApiCallback<List<ExperienceTimeBean>>() {
            @Override
            public void onSuccess(List<ExperienceTimeBean> data) {
                // A reply that arrives after the fragment is detached is dropped. A null list
                // keeps the previous records, while an empty list clears them.
                if (fragment.isAdded() && data != null) {
                    records.clear();
                    records.addAll(data);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @NonNull
    @Override
    public ExperienceTimeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ExperienceTimeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_experience_time, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ExperienceTimeHolder holder, int position) {
        // The holder fills its own views from the record at this position.
        holder.bind(records.get(position));
    }

    @Override
    public int getItemCount() {
        return records.size();
    }
}
