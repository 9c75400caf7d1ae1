/*
 * Holds the views of one game list row and fills them from a GameBean. The icon is loaded with
 * Glide; name, description and a formatted play count are set as text; and separate click
 * listeners are attached to the enter button and to the whole row. The views are looked up once in
 * the constructor and reused for every bind.
 */
package com.calnelor.cloudgame.gamelist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raldavik.cpc.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.calnelor.cloudgame.http.bean.GameBean;
import com.calnelor.cloudgame.refresh.BaseViewHolder;

import com.client.app.HotValueFormatter;
import app.shared.core.gamelist.GameEnterClickListener;
import app.shared.core.gamelist.GameItemClickListener;
import app.shared.core.util.StatusBarUtil;

/**
 * 游戏列表项
 */
public class GameListViewHolder extends BaseViewHolder {
    public ImageView logoView;
    public TextView nameView;
    public TextView summaryView;
    public TextView numberView;
    public TextView enterButton;
    public int viewType;
    public GameListViewHolder(View itemView, int type) {
        super(itemView);
        viewType = type;
        logoView = itemView.findViewById(R.id.id_game_logo);
        nameView = itemView.findViewById(R.id.id_game_name);
        summaryView = itemView.findViewById(R.id.id_game_summary);
        numberView = itemView.findViewById(R.id.id_game_number);
        enterButton = itemView.findViewById(R.id.id_enter_game);
    }

    @Override
    public void bind(Object data) {
        // Data of any other type throws ClassCastException here. A null item returns early and
        // leaves the row's views as they were, including the listeners from an earlier bind.
        GameBean gameBean = (GameBean) data;
        if (gameBean == null) {
            return;
        }
        Glide.with(logoView)
                .load(gameBean.iconUrl)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(StatusBarUtil.dp2px(
                        itemView.getContext(), 2.0F))))
                .into(logoView);
        nameView.setText(gameBean.gameName);
        summaryView.setText(gameBean.gameDescription);
        numberView.setText(HotValueFormatter.INSTANCE.getHotValue(gameBean.playNumber));
        enterButton.setOnClickListener(new GameEnterClickListener(this, gameBean));
        itemView.setOnClickListener(new GameItemClickListener(this, gameBean));
    }
}
