/*
 * Binds one game entry to a list row: icon, name, description and formatted play count, plus click
 * handlers for the enter button and for the whole row.
 */
package com.calnelor.cloudgame.main.find;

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

public class FindGameViewHolder extends BaseViewHolder {
    public ImageView logoView;
    public TextView nameView;
    public TextView summaryView;
    public TextView numberView;
    public TextView enterView;

    public FindGameViewHolder(View itemView) {
        super(itemView);
        logoView = itemView.findViewById(R.id.id_game_logo);
        nameView = itemView.findViewById(R.id.id_game_name);
        summaryView = itemView.findViewById(R.id.id_game_summary);
        numberView = itemView.findViewById(R.id.id_game_number);
        enterView = itemView.findViewById(R.id.id_enter_game);
    }

    @Override
    public void bind(Object data) {
        // An argument that is not a GameBean throws ClassCastException here. A null one returns
        // before any view is touched, so a recycled row keeps whatever it showed last.
        GameBean model = (GameBean) data;
        if (model == null) {
            return;
        }
        // The corner radius is 2 dp converted to pixels for this context's density, so the
        // rounding looks the same across screen densities.
        Glide.with(logoView).load(model.iconUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(StatusBarUtil.dpToPx(itemView.getContext(), 2.0F)))).into(logoView);
        nameView.setText(model.gameName);
        summaryView.setText(model.gameDescription);
        numberView.setText(HotValueFormatter.INSTANCE.getHotValue(model.playNumber));

        // Listeners are replaced on every bind, so a recycled row acts on its current model and
        // not on the one it held before.
        enterView.setOnClickListener(new GameEnterClickListener(this, model));
        itemView.setOnClickListener(new GameItemClickListener(this, model));
    }
}
