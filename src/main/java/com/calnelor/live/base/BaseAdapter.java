package com.calnelor.live.base;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the app's RecyclerView adapters.
 */
public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
