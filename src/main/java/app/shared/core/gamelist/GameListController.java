/*
 * Builds a vertical RecyclerView over a shared adapter and fills it from one server request that
 * returns a GameBean list. loadData replaces the adapter's whole list on success. Subclasses
 * change the request through request() and the row holder through holder(), and they react to the
 * loaded count through onLoaded(). The adapter exists from construction, so loadData may run
 * before or after createView.
 */
package app.shared.core.gamelist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.cloudgame.application.CloudGameApplication;
import com.calnelor.cloudgame.bean.BaseHttpRes;
import com.calnelor.cloudgame.gamelist.GameListViewHolder;
import com.calnelor.cloudgame.http.bean.GameBean;
import com.calnelor.cloudgame.refresh.BaseViewHolder;
import com.calnelor.cloudgame.refresh.RecycleViewAdapter;

import java.util.List;

import api.ApiCallback;
import app.shared.core.network.AppComponent;
import cn.raldavik.cpc.R;
import e4.ErrorInfo;
import retrofit2.Call;

/**
 * The game rows of one request: here a topic's games (id = special_id); subclasses name another
 * request and row. A failed request shows the server's message.
 */
public class GameListController {
    protected final Fragment fragment;
    protected final int id;
    /**
     * Each row inflates item_game, using parent for its layout params but staying unattached,
     * since the RecyclerView adds it; the holder comes from the overridable holder().
     */
    public final RecycleViewAdapter adapter = new RecycleViewAdapter() {
        @Override
        public BaseViewHolder createHolder(ViewGroup parent) {
            return holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game, parent, false));
        }
    };

    public GameListController(Fragment fragment, int specialId) {
        this.fragment = fragment;
        this.id = specialId;
    }

    public View createView(LayoutInflater inflater, ViewGroup parent) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    @SuppressWarnings("unchecked")
    public void loadData() {
        request().enqueue(new ApiCallback<List<GameBean>>() {
            @Override
            public void onSuccess(List<GameBean> games) {
                // Clearing before addAll replaces the rows instead of appending, so a second
                // loadData refreshes without duplicates; an empty reply leaves the list empty and
                // calls onLoaded(0).
                adapter.dataList.clear();
                adapter.dataList.addAll(games);
                adapter.notifyDataSetChanged();
                onLoaded(games.size());
            }

            @Override
            public void onError(ErrorInfo error) {
                // The application context keeps the toast independent of the fragment; onLoaded is
                // not called on failure.
                Toast.makeText(CloudGameApplication.getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Default request: the games of the topic whose id was passed as specialId.
     */
    protected Call<BaseHttpRes<List<GameBean>>> request() {
        return AppComponent.Holder.INSTANCE.getApi().getTopicGames(id);
    }

    protected BaseViewHolder holder(View row) {
        return new GameListViewHolder(row, 0);
    }

    /**
     * No-op hook, run after the adapter has been updated with the new rows.
     */
    protected void onLoaded(int count) {
    }
}
