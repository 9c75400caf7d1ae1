/*
 * Lists TimeBean labels through TextRowAdapter and keeps one selected index. A row tap records the
 * index, redraws every row so the highlight moves, then reports the position to the optional
 * listener.
 */
package com.calnelor.cloudgame.dialog;

import android.content.Context;
import android.view.View;

import com.calnelor.cloudgame.bean.TimeBean;

import java.util.List;

/**
 * The preset hang-up periods; a tap selects one (-1 = none, the custom time is used).
 */
public class HangUpSettingAdapter extends TextRowAdapter<TimeBean> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;

    public HangUpSettingAdapter(Context context, List<TimeBean> list) {
        super(context, list);
        // Starts with no row highlighted, because no row position equals -1.
        selectedPosition = -1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Does not redraw the rows; the caller must call notifyDataSetChanged for the highlight to
     * follow the new index.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected CharSequence label(TimeBean item) {
        return item.getLabel();
    }

    @Override
    protected void onRowClick(View view, int position) {
        selectedPosition = position;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onItemClick(selectedPosition);
        }
    }
}
