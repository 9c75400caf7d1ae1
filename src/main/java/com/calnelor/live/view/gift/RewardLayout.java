/*
 * Lines stack vertically, and each line's view tag holds the item it currently shows. The adapter
 * decides which items count as the same and builds, merges and animates lines. put either updates
 * a matching line or adds a copied item as a new line. Every change restarts that line's removal
 * timer in scheduleRemoval, and all timers run on the main looper.
 */
package com.calnelor.live.view.gift;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;

import com.calnelor.cloudgame.live.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The gift lines of the live room. put() adds a line (R.layout.item_gift_reward) or, for the same
 * item as a shown line, merges into it; a line leaves 3 s after its last change.
 */
public class RewardLayout extends LinearLayout {
    /** Builds, merges and animates the lines of one item type. */
    public interface GiftAdapter<T> {
        boolean isSameItem(T item1, T item2);

        View onMergeView(View view, T newItem, T oldItem);

        T copyBean(T item);

        void animateView(View view);

        void onRemove(T item);

        void onSend(T item);

        AnimationSet createAnimation();

        View createView(View view, T item);
    }

    private static final long SHOW_MS = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds one pending removal per shown line, so a new change can cancel the earlier timer
     * before posting another.
     */
    private final Map<View, Runnable> removals = new HashMap<>();
    @SuppressWarnings("rawtypes")
    private GiftAdapter adapter;

    public RewardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public <T> void setGiftAdapter(GiftAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public <T> void put(T bean) {
        for (int i = 0; i < getChildCount(); i++) {
            View line = getChildAt(i);
            // Compares against the tag of each line in order; the first match wins, so at most one
            // line merges per put.
            if (adapter.isSameItem(bean, line.getTag())) {
                adapter.onMergeView(line, bean, line.getTag());
                // The new bean replaces the tag, so later merges compare against it and onRemove
                // receives the latest item.
                line.setTag(bean);
                scheduleRemoval(line);
                return;
            }
        }
        // A null copy means the adapter declines the item and no line is shown.
        Object item = adapter.copyBean(bean);
        if (item == null) {
            return;
        }
        View line = adapter.createView(LayoutInflater.from(getContext()).inflate(R.layout.item_gift_reward, this, false), item);
        line.setTag(item);
        addView(line);
        adapter.animateView(line);
        adapter.onSend(item);
        scheduleRemoval(line);
    }

    @SuppressWarnings("unchecked")
    private void scheduleRemoval(View line) {
        // Cancels the earlier timer, so a line that keeps merging stays up until 3 s after its
        // latest change.
        handler.removeCallbacks(removals.get(line));
        Runnable removal = () -> {
            AnimationSet out = adapter.createAnimation();
            if (out != null) {
                line.startAnimation(out);
            }
            // Removal waits for the exit animation's duration, or runs at once when the adapter
            // gives none. For example, a 500 ms animation takes the line away 3.5 s after its last
            // change.
            handler.postDelayed(() -> {
                removeView(line);
                removals.remove(line);
                adapter.onRemove(line.getTag());
            }, out == null ? 0 : out.getDuration());
        };
        removals.put(line, removal);
        handler.postDelayed(removal, SHOW_MS);
    }
}
