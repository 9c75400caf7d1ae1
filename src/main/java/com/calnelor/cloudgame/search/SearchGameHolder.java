/*
 * Binds one game search result row: logo, name, description and a formatted play count, plus two
 * tap targets. The enter button gets a GameEnterClickListener for the game, while a tap elsewhere
 * on the row opens the game detail screen.
 */
package com.calnelor.cloudgame.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raldavik.cpc.R;

import com.calnelor.cloudgame.game.GameDetailActivity;
import com.calnelor.cloudgame.http.bean.GameBean;
import com.calnelor.cloudgame.refresh.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.client.app.HotValueFormatter;
import app.shared.core.gamelist.GameEnterClickListener;
import app.shared.core.util.StatusBarUtil;

public class SearchGameHolder extends BaseViewHolder {
    public TextView numberView;
    public TextView summaryView;
    public TextView nameView;
    public ImageView logoView;
    public TextView enterGameView;

    public SearchGameHolder(View itemView) {
        super(itemView);
        logoView = itemView.findViewById(R.id.id_game_logo);
        nameView = itemView.findViewById(R.id.id_game_name);
        summaryView = itemView.findViewById(R.id.id_game_summary);
        numberView = itemView.findViewById(R.id.id_game_number);
        enterGameView = itemView.findViewById(R.id.id_enter_game);
    }

    @Override public void bind(Object o) {
        GameBean bean = (GameBean) o;
        // A null item returns early, so a recycled row keeps whatever it showed before.
        if (bean == null) {
            return;
        }
        // The corner radius is 2 dp converted to pixels for the current screen density.
        Glide.with(logoView)
                .load(bean.iconUrl)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(StatusBarUtil
                        .dp2px(itemView.getContext(), 2.0F))))
                .into(logoView);

        nameView.setText(bean.gameName);
        summaryView.setText(bean.gameDescription);
        numberView.setText(HotValueFormatter.INSTANCE.getHotValue(bean.playNumber));
        enterGameView.setOnClickListener(new GameEnterClickListener(this, bean));
        // Opens the detail screen by game ID, with 0 as the third argument.
        itemView.setOnClickListener(__ -> GameDetailActivity.start(itemView.getContext(), bean.gameID, 0));
    }
}
