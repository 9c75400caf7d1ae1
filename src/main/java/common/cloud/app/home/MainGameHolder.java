/*
 * The adapter builds its own RecyclerView in createView, fills rows from getMainGame in loadData
 * and picks each row's type by class: a MainBoardBeans row gets a board holder, any other row a
 * game holder. A successful load replaces the whole list, while an error only shows a short toast
 * and leaves the old rows in place.
 */
package common.cloud.app.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.cloudgame.application.CloudGameApplication;
import com.calnelor.cloudgame.gamelist.GameListViewHolder;
import com.calnelor.cloudgame.http.bean.MainBoardBeans;
import com.calnelor.cloudgame.http.bean.MainHomeBean;
import com.calnelor.cloudgame.main.MainBoardHolder;
import com.calnelor.cloudgame.main.MainTabHolder;
import com.calnelor.cloudgame.refresh.BaseViewHolder;
import com.calnelor.cloudgame.widget.TextBannerView;

import java.util.ArrayList;
import java.util.List;

import api.ApiCallback;
import app.shared.core.network.AppComponent;
import cn.raldavik.cpc.R;
import common.cloud.app.bean.MainTabData;
import e4.ErrorInfo;

/**
 * The game home feed: the board (a text banner of announcements) when there are any, then the game
 * rows. boardBanner is the board's banner once shown; its loop is stopped while the page is paused.
 */
public class MainGameHolder extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows in display order; loadData puts the board row, when there is one, at index 0 ahead of
     * the games.
     */
    private final List<MainTabData> rows = new ArrayList<>();
    /**
     * Stays null until a board holder is created and afterwards holds the banner of the most
     * recently created one.
     */
    public TextBannerView boardBanner;

    public MainGameHolder(Fragment fragment) {
    }

    public View createView(LayoutInflater inflater, ViewGroup parent) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // Attaches this adapter to the new list; the caller places the returned view in its
        // layout.
        list.setAdapter(this);
        return list;
    }

    public void loadData() {
        AppComponent.Holder.INSTANCE.getApi().getMainGame().enqueue(new ApiCallback<MainHomeBean>() {
            @Override
            public void onSuccess(MainHomeBean home) {
                // Clearing first makes each load a full replace, so repeated refreshes do not
                // duplicate rows.
                rows.clear();
                // For example, 2 boards and 5 games give 6 rows with the board row first, while no
                // boards give just the 5 game rows.
                if (!home.boards.isEmpty()) {
                    rows.add(new MainBoardBeans(home.boards));
                }
                rows.addAll(home.games);
                // Refreshes the whole list, because a load can change both the count and the types
                // of rows.
                notifyDataSetChanged();
            }

            @Override
            public void onError(ErrorInfo error) {
                // Uses the application context, so showing the toast needs no view of this page.
                Toast.makeText(CloudGameApplication.getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Loads the feed again (after a login). */
    public void refresh(boolean reload) {
        // The reload flag is not read; each call runs the full request again.
        loadData();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the board row and 1 a game row; onCreateViewHolder relies on exactly these
        // values.
        return rows.get(position) instanceof MainBoardBeans ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            MainBoardHolder board = new MainBoardHolder(inflater.inflate(R.layout.item_main_board, parent, false));
            // Keeps the banner so the page can stop and restart its loop. A newly created board
            // holder replaces the reference.
            boardBanner = board.boardText;
            return board;
        }
        // The view type, always 1 here, is passed on to GameListViewHolder.
        return new GameListViewHolder(inflater.inflate(R.layout.item_game, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A MainTabHolder binds through its own bind and every other holder through
        // BaseViewHolder, so each created holder must be one of the two.
        if (holder instanceof MainTabHolder) {
            ((MainTabHolder) holder).bind(rows.get(position));
        } else {
            ((BaseViewHolder) holder).bind(rows.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
