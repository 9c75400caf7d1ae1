/*
 * Runs the search screen's game list: GameListController calls request() to fetch the games
 * matching keyword, holder() to bind each row as a SearchGameHolder, and onLoaded() with the
 * count, which fills the screen's count line.
 */
package core.game.app.search;

import android.view.View;

import com.calnelor.cloudgame.bean.BaseHttpRes;
import com.calnelor.cloudgame.http.bean.GameBean;
import com.calnelor.cloudgame.refresh.BaseViewHolder;
import com.calnelor.cloudgame.search.SearchFragment;
import com.calnelor.cloudgame.search.SearchGameHolder;

import java.util.List;

import app.shared.core.gamelist.GameListController;
import app.shared.core.network.AppComponent;
import cn.raldavik.cpc.R;
import retrofit2.Call;

/**
 * The games whose name holds keyword; the result count goes to the search screen's count line.
 */
public class SearchPresenter extends GameListController {
    /**
     * Must be set before the list loads; request() reads it each time it builds a call.
     */
    public String keyword;

    public SearchPresenter(SearchFragment fragment) {
        super(fragment, 0);
    }

    @Override
    protected Call<BaseHttpRes<List<GameBean>>> request() {
        return AppComponent.Holder.INSTANCE.getApi().searchGames(keyword);
    }

    @Override
    protected BaseViewHolder holder(View row) {
        return new SearchGameHolder(row);
    }

    @Override
    protected void onLoaded(int count) {
        ((SearchFragment) fragment).searchCountView.setText(fragment.getString(R.string.search_count, count));
    }
}
