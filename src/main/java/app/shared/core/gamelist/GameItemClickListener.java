/*
 * Each listener is bound to one GameBean, so every row needs its own instance; the click reads
 * only the game's id.
 */
package app.shared.core.gamelist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.cloudgame.game.GameDetailActivity;
import com.calnelor.cloudgame.http.bean.GameBean;

/**
 * A tap on a game row opens the game's detail page.
 */
public class GameItemClickListener implements View.OnClickListener {
    private final GameBean game;

    public GameItemClickListener(RecyclerView.ViewHolder holder, GameBean game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's context starts the page, so the listener keeps no Context of its own.
        GameDetailActivity.start(v.getContext(), game.gameID, 0);
    }
}
