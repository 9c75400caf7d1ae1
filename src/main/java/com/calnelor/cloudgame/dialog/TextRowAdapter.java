/*
 * Supplies RecyclerView rows built in code as plain TextViews. Subclasses choose each row's text
 * through label and its tap behaviour through onRowClick. The base class only draws and highlights
 * rows and never changes selectedPosition itself.
 */
package com.calnelor.cloudgame.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Rows of centred text for the settings dialogs' lists; the row at selectedPosition is highlighted.
 */
public abstract class TextRowAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context context;
    protected final List<T> list;
    protected int selectedPosition;

    protected TextRowAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    protected abstract CharSequence label(T item);

    protected abstract void onRowClick(View view, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, 24 above and 24 below, not scaled for screen density.
        view.setPadding(0, 24, 0, 24);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract and the row needs
        // no extra fields.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(label(list.get(position)));
        // Only the row whose position equals selectedPosition is drawn in blue and every other row
        // is white, so -1 highlights none.
        view.setTextColor(position == selectedPosition ? Color.parseColor("#2BABE8") : Color.WHITE);
        // The position is read from the holder when the tap happens, not captured at bind time, so
        // it follows moved rows. It may be RecyclerView.NO_POSITION while a row is being removed.
        view.setOnClickListener(v -> onRowClick(v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
