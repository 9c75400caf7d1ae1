/*
 * Builds a drop-down popup that lists the given items in a vertical RecyclerView backed by
 * ResolutionRefreshAdapter. The popup and adapter are created once in the constructor and reused
 * on every show. Callers register an item click listener, then call selectItemAndShow to mark a
 * row and show the popup under an anchor view. dismiss hides it again.
 */
package com.calnelor.cloudgame.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.cloudgame.gameplay.R;

import java.util.List;

public class HandleItemBuilder {

    public PopupWindow popupWindow;
    public ResolutionRefreshAdapter adapter;

    /**
     * 构造弹出框
     * @param context 上下文
     */
    public HandleItemBuilder(Context context, List list) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_resolution_refresh, null, false);
        //指定窗口的宽度
        //指定窗口的高度
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //点击其他地方消失
        popupWindow.setTouchable(true);
        // The interceptor returns false, so it never consumes a touch and every event goes on to
        // the popup's normal handling.
        popupWindow.setTouchInterceptor((v, event) -> false);
        // ColorDrawable(0) is a fully transparent background, so only the inflated layout's own
        // drawing is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        //设置Adapter
        recyclerView.setHasFixedSize(true);
        adapter = new ResolutionRefreshAdapter(context, list);
        recyclerView.setAdapter(adapter);
    }

    public void setOnItemClickListener(ResolutionRefreshAdapter.ItemClickListener listener) {
        // The listener is handed to the adapter, so it must be set after construction and applies
        // to rows bound from then on.
        adapter.setOnItemClickListener(listener);
    }

    public void dismiss(){
        // popupWindow is a public field and could be replaced, so it is checked before use.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void selectItemAndShow(View v, int selectIndex){
        // The index is set first and all rows are rebound, so the highlighted row is already
        // correct when the popup appears.
        adapter.setSelectedIndex(selectIndex);
        adapter.notifyDataSetChanged();
        // The popup is anchored below v with no horizontal shift and 10 pixels of vertical offset.
        popupWindow.showAsDropDown(v,0, 10);
    }
}
