/*
 * Fetches one game by the id in its intent and fills the page only when the reply arrives, so the
 * views show their layout defaults until then. A failure shows the error message as a toast and
 * leaves the page open. start is the entry point and puts the id under the key that onCreate
 * reads.
 */
package com.calnelor.cloudgame.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.calnelor.cloudgame.BaseActivity;
import com.calnelor.cloudgame.http.bean.GameBean;
import com.client.app.HotValueFormatter;

import api.ApiCallback;
import app.shared.core.gamelist.GameEnterClickListener;
import app.shared.core.network.AppComponent;
import app.shared.core.util.StatusBarUtil;
import cn.raldavik.cpc.R;
import e4.ErrorInfo;

/**
 * One game (extra "game_id"): logo, name, hot value and description from the server, and the enter
 * button, which starts the game as the rows' enter button does.
 */
public class GameDetailActivity extends BaseActivity {

    /** The callers' third argument (0) is not read here. */
    public static void start(Context context, int gameId, int type) {
        context.startActivity(new Intent(context, GameDetailActivity.class).putExtra("game_id", gameId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_detail);
        findViewById(R.id.id_back).setOnClickListener(v -> finish());
        // A missing extra reads as 0, and the request is still sent with that id.
        AppComponent.Holder.INSTANCE.getApi().getGameDetail(getIntent().getIntExtra("game_id", 0)).enqueue(new ApiCallback<GameBean>() {
            @Override
            public void onSuccess(GameBean game) {
                ImageView logo = findViewById(R.id.id_game_logo);
                // Corners are rounded by 8 dp converted to pixels for the logo's screen; at
                // density 2 that is 16 px.
                Glide.with(logo).load(game.iconUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(StatusBarUtil.dp2px(logo.getContext(), 8.0F)))).into(logo);
                ((TextView) findViewById(R.id.id_game_name)).setText(game.gameName);
                ((TextView) findViewById(R.id.id_game_number)).setText(HotValueFormatter.INSTANCE.getHotValue(game.playNumber));
                ((TextView) findViewById(R.id.id_game_summary)).setText(game.gameDescription);
                // The enter listener is attached only after a successful load, so before then this
                // class sets no listener on the button. The first argument is passed as null.
                findViewById(R.id.id_enter_game).setOnClickListener(new GameEnterClickListener(null, game));
            }

            @Override
            public void onError(ErrorInfo error) {
                // The page keeps its layout defaults; only the toast reports the failure.
                Toast.makeText(GameDetailActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
