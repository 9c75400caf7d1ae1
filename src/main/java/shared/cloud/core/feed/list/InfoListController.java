/*
 * Fills in the hooks of the shared RefreshListAdapter for the news list. The base class drives
 * refreshing and paging and calls requestPage for each page, which here is the info-list API call.
 * Each row is an InfoListViewHolder inflated from item_info. Search reuses the plain list request.
 * The refresh, page-loaded and selection hooks are empty, so nothing extra happens after a load.
 */
package shared.cloud.core.feed.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.cloudgame.BaseFragment;
import com.calnelor.cloudgame.R;
import com.calnelor.cloudgame.http.model.BaseListModel;
import com.calnelor.cloudgame.main.info.InfoListViewHolder;
import com.calnelor.cloudgame.refresh.BaseViewHolder;
import com.calnelor.cloudgame.refresh.RefreshListAdapter;

import java.io.Serializable;

import app.shared.core.network.AppComponent;
import retrofit2.Call;

/**
 * The Info tab's news list: pages from the server, pull to refresh, tap the empty state to reload.
 */
public class InfoListController extends RefreshListAdapter {

    public InfoListController(BaseFragment fragment, boolean refresh, boolean loadMore) {
        super(fragment, refresh, loadMore);
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new InfoListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_info, parent, false));
    }

    @Override
    public int getItemViewType(Serializable item) {
        // Only one row type, so every item maps to 0, matching the single holder built in
        // createItemHolder.
        return 0;
    }

    @Override
    public int getEmptyIcon() {
        // 0 is not a valid resource id, so no drawable is named for the empty state.
        return 0;
    }

    @Override
    public String getEmptyText() {
        return "暂无资讯";
    }

    @Override
    public View.OnClickListener getClickListener() {
        // The listener reloads through the base adapter's loadData. RefreshListAdapter decides
        // which view it is attached to.
        return v -> loadData();
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(fragment.getContext());
    }

    @Override
    public void onRefreshed() {
    }

    @Override
    public void onPageLoaded(BaseListModel model) {
    }

    @Override
    public Call requestPage(boolean isFirst, int pageNo, int pageSize) {
        // isFirst is unused; the page number and size pass unchanged to getInfoList.
        return AppComponent.Holder.INSTANCE.getApi().getInfoList(pageNo, pageSize);
    }

    @Override
    public void onSearchPageLoaded(BaseListModel model) {
    }

    @Override
    public Call requestSearchPage(boolean isFirst, int pageNo, int pageSize, String searchKey) {
        // searchKey is dropped, so a search returns the same page as the unfiltered list, e.g.
        // page 2 of size 20 whatever the key.
        return requestPage(isFirst, pageNo, pageSize);
    }

    @Override
    public void resetSelection() {
    }
}
