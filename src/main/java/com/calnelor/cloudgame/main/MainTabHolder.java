/*
 * Base of rows that each fill their item view from one MainTabData entry through bind.
 */
package com.calnelor.cloudgame.main;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import common.cloud.app.bean.MainTabData;

/**
 * A row of the game home feed.
 */
public abstract class MainTabHolder extends RecyclerView.ViewHolder {

    public MainTabHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(MainTabData data);
}
