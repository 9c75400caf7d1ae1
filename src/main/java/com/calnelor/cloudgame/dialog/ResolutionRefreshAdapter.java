/*
 * Lists ResolutionRefreshBean contents through TextRowAdapter. Unlike the hang-up list, a tap does
 * not move the highlight. It only hands the row's bean and position to the listener, and selection
 * changes only through setSelectedIndex.
 */
package com.calnelor.cloudgame.dialog;

import android.content.Context;
import android.view.View;

import com.calnelor.cloudgame.bean.ResolutionRefreshBean;

import java.util.List;

/**
 * Rows of the refresh-rate drop-down; the selected row is highlighted, a tap reports the row.
 */
public class ResolutionRefreshAdapter extends TextRowAdapter<ResolutionRefreshBean> {
    public interface ItemClickListener {
        void onItemClick(View view, ResolutionRefreshBean item, int position);
    }

    private ItemClickListener listener;

    public ResolutionRefreshAdapter(Context context, List<ResolutionRefreshBean> list) {
        // selectedPosition keeps its default of 0, so the first row is highlighted until
        // setSelectedIndex is called.
        super(context, list);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * No redraw happens here; the highlight changes on the next bind.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedPosition = selectedIndex;
    }

    @Override
    protected CharSequence label(ResolutionRefreshBean item) {
        return item.getContent();
    }

    @Override
    protected void onRowClick(View view, int position) {
        if (listener != null) {
            listener.onItemClick(view, list.get(position), position);
        }
    }
}
