/*
 * Keeps loaded rows in its own items list and paging state in pageNo, hasMore, loading and
 * searchKey; load is the one path that fetches. createView must run before the empty view can
 * show, since refreshList only toggles it once it exists. Subclasses supply the requests, row
 * holders, view types and empty-state look, and are called back after each page and after each
 * reload of page 1. Each request remembers the search key it was made with, and that key decides
 * which page callback gets the result.
 */
package com.calnelor.cloudgame.refresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.cloudgame.BaseFragment;
import com.calnelor.cloudgame.http.model.BaseListModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import e4.ErrorInfo;
import e4.ResultCallback;
import retrofit2.Call;

/**
 * A paged server list in a RecyclerView, with an empty view. Pages (or search pages) come from
 * requestPage / requestSearchPage; binding the last row loads the next page while pages come full;
 * with refresh, pulling the list down from its top reloads it.
 */
public abstract class RefreshListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Sent with every request, and also the threshold for asking for another page: a page with
     * fewer items ends paging.
     */
    public static final int PAGE_SIZE = 10;

    protected final BaseFragment fragment;
    private final boolean refresh;
    /**
     * Without loadMore, hasMore stays false, so only page 1 is ever loaded.
     */
    private final boolean loadMore;
    private final List<Object> items = new ArrayList<>();
    /**
     * The last page that loaded successfully; the next one requested is pageNo + 1.
     */
    private int pageNo;
    private boolean hasMore;
    /**
     * Guards only the load-more trigger in onBindViewHolder, not loadData, search or pull to
     * refresh.
     */
    private boolean loading;
    /**
     * Null selects requestPage, and any other value selects requestSearchPage.
     */
    private String searchKey;
    private TextView emptyView;

    public RefreshListAdapter(BaseFragment fragment, boolean refresh, boolean loadMore) {
        this.fragment = fragment;
        this.refresh = refresh;
        this.loadMore = loadMore;
    }

    public abstract BaseViewHolder createItemHolder(ViewGroup parent, int viewType);

    public abstract int getItemViewType(Serializable item);

    public abstract int getEmptyIcon();

    public abstract String getEmptyText();

    public abstract View.OnClickListener getClickListener();

    public abstract RecyclerView.LayoutManager createLayoutManager();

    public abstract void onRefreshed();

    public abstract void onPageLoaded(BaseListModel model);

    public abstract Call requestPage(boolean isFirst, int pageNo, int pageSize);

    public abstract void onSearchPageLoaded(BaseListModel model);

    public abstract Call requestSearchPage(boolean isFirst, int pageNo, int pageSize, String searchKey);

    public abstract void resetSelection();

    public View createView(LayoutInflater inflater, ViewGroup container) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(createLayoutManager());
        list.setAdapter(this);
        if (refresh) {
            // Pull to refresh: a drag down of 80dp or more, released while at the top, reloads page 1.
            list.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                private float downY;

                @Override
                public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                    if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        // Stored on touch down so the drag length can be measured on release. For
                        // example, at density 2 the threshold is 160 px, so down at 300 and up at
                        // 470 reloads.
                        downY = e.getY();
                    } else if (e.getActionMasked() == MotionEvent.ACTION_UP && !rv.canScrollVertically(-1)
                            && e.getY() - downY >= 80 * rv.getResources().getDisplayMetrics().density) {
                        load(1);
                    }
                    // Returning false never claims the gesture, so the list scrolls as usual while
                    // this only watches.
                    return false;
                }
            });
        }
        root.addView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(0xFF989898);
        emptyView.setText(getEmptyText());
        // The icon is a drawable resource id drawn above the text, where 0 means no icon.
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, getEmptyIcon(), 0, 0);
        emptyView.setOnClickListener(getClickListener());
        // Stays hidden until a refreshList finds no items, so it does not flash before the first
        // result.
        emptyView.setVisibility(View.GONE);
        // Both children fill the frame, and the empty view, added second, draws over the list when
        // visible.
        root.addView(emptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return root;
    }

    public void loadData() {
        // Clearing the key makes this always fetch the unfiltered list from page 1.
        searchKey = null;
        load(1);
    }

    /** An empty key goes back to the whole list. */
    public void search(String key, boolean isFirst) {
        searchKey = TextUtils.isEmpty(key) ? null : key;
        load(1);
    }

    @SuppressWarnings("unchecked")
    private void load(int page) {
        // Set before the request, so binding the last row cannot start another page while this one
        // is in flight.
        loading = true;
        // Captured now, so the result is routed by the key in force when it was requested, not
        // when it arrives.
        String key = searchKey;
        Call call = key == null ? requestPage(page == 1, page, PAGE_SIZE)
                : requestSearchPage(page == 1, page, PAGE_SIZE, key);
        call.enqueue(new ResultCallback<BaseListModel>() {
            @Override
            public void onSuccess(BaseListModel model) {
                loading = false;
                // Only page 1 replaces the rows and resets the selection; later pages append.
                if (page == 1) {
                    items.clear();
                    resetSelection();
                }
                pageNo = page;
                List<?> list = model.getList();
                items.addAll(list);
                // With PAGE_SIZE 10, a full page of 10 leaves hasMore true, while 7 items, or
                // loadMore false, end paging. An exact total of 20 costs one more request, which
                // comes back short.
                hasMore = loadMore && list.size() >= PAGE_SIZE;
                if (key == null) {
                    onPageLoaded(model);
                } else {
                    onSearchPageLoaded(model);
                }
                // Runs after the page callback, and both see the rows already updated.
                if (page == 1) {
                    onRefreshed();
                }
                refreshList();
            }

            @Override
            public void onFailure(ErrorInfo error) {
                // Rows, pageNo and hasMore stay as they were, so the next bind of the last row
                // retries the same page.
                loading = false;
                // Still toggles the empty view, so a failed first load shows it.
                refreshList();
            }
        });
    }

    public void refreshList() {
        notifyDataSetChanged();
        if (emptyView != null) {
            // Skipped before createView, when no empty view exists yet.
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public List getItems() {
        // The live list, not a copy, so changes made through it show only after refreshList.
        return items;
    }

    public void addItem(Object item) {
        items.add(item);
        refreshList();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Set before bind, so the holder knows its index while binding.
        holder.position = position;
        holder.bind(items.get(position));
        // Binding the last row fetches the next page. For example, with 20 items and pageNo 2,
        // binding position 19 requests page 3.
        if (position == items.size() - 1 && hasMore && !loading) {
            load(pageNo + 1);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The subclass types its rows by item, so an item that is not Serializable throws
        // ClassCastException here.
        return getItemViewType((Serializable) items.get(position));
    }
}
