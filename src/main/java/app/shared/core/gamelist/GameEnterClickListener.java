package app.shared.core.gamelist;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.cloudgame.FragmentContainerActivity;
import com.calnelor.cloudgame.http.bean.GameBean;
import com.calnelor.cloudgame.main.MainPCFragment;

/**
 * "Enter" on a game: opens the cloud PC pool list of the PC tab for this game; the pool picked there
 * queues with the game's id and starts it as the PC tab does.
 */
public class GameEnterClickListener implements View.OnClickListener {
    private final GameBean game;

    public GameEnterClickListener(RecyclerView.ViewHolder holder, GameBean game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        Bundle args = new Bundle();
        args.putInt("game_id", game.gameID);
        args.putString("game_name", game.gameName);
        FragmentContainerActivity.start(v.getContext(), MainPCFragment.class.getName(), args);
    }
}
