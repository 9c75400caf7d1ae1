/*
 * Plugs one game type into GameListController. request builds the getGamesByType call from the
 * inherited id, and holder wraps each row view in a FindGameViewHolder.
 */
package com.client.app.main.find;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.calnelor.cloudgame.bean.BaseHttpRes;
import com.calnelor.cloudgame.http.bean.GameBean;
import com.calnelor.cloudgame.main.find.FindGameViewHolder;
import com.calnelor.cloudgame.refresh.BaseViewHolder;

import java.util.List;

import app.shared.core.gamelist.GameListController;
import app.shared.core.network.AppComponent;
import retrofit2.Call;

/**
 * The games of one type (classify_id, -1 = all games).
 */
public class FindGamePresenter extends GameListController {

    public FindGamePresenter(Fragment fragment, int classifyId) {
        super(fragment, classifyId);
    }

    @Override
    protected Call<BaseHttpRes<List<GameBean>>> request() {
        // Returns the call without enqueuing it, so running it and handling its result are left to
        // the caller.
        return AppComponent.Holder.INSTANCE.getApi().getGamesByType(id);
    }

    @Override
    protected BaseViewHolder holder(View row) {
        return new FindGameViewHolder(row);
    }
}
