/*
 * Rotates a list of texts through one view on a main-thread handler. setDatas shows the first,
 * start schedules showNext, and showNext reschedules itself, so the loop runs until loopRunnable
 * is removed.
 */
package com.calnelor.cloudgame.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line text banner: shows its texts in turn, the next every 3 s once started. handler and
 * loopRunnable are public so a host can stop the loop while paused and post it again.
 */
public class TextBannerView extends AppCompatTextView {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable loopRunnable = this::showNext;
    private List<String> datas = new ArrayList<>();
    private int position;
    private OnItemClickListener listener;

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine();
        setOnClickListener(v -> {
            // The size check covers an empty list, where a click reports nothing.
            if (listener != null && position < datas.size()) {
                listener.onItemClick(datas.get(position), position);
            }
        });
    }

    public void setDatas(List<String> datas) {
        this.datas = datas;
        // Resets to the first entry but leaves any scheduled step in place; the list passed in is
        // the one kept.
        position = 0;
        setText(datas.isEmpty() ? "" : datas.get(0));
    }

    public void start() {
        // Removing first means repeated starts keep a single pending step rather than stacking
        // loops.
        handler.removeCallbacks(loopRunnable);
        handler.postDelayed(loopRunnable, 3000);
    }

    private void showNext() {
        if (!datas.isEmpty()) {
            // Wraps around: with three texts, position 2 goes to 0. An empty list shows nothing
            // new but still reschedules.
            position = (position + 1) % datas.size();
            setText(datas.get(position));
        }
        handler.postDelayed(loopRunnable, 3000);
    }

    public int getCurrentPosition() {
        return position;
    }

    public void setItemOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        default void onItemClick(String data, int position) {
        }
    }
}
