/*
 * Holds the views of one information row, looked up once per holder, and fills them from an
 * InfoBean on each bind, including a cover image with rounded corners loaded by Glide.
 */
package com.calnelor.cloudgame.main.info;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.calnelor.cloudgame.R;
import com.calnelor.cloudgame.http.bean.InfoBean;
import com.calnelor.cloudgame.refresh.BaseViewHolder;

import app.shared.core.util.StatusBarUtil;

/**
 * Binds one InfoBean row. Tapping the row opens the web page screen with its newsUrl.
 */
public class InfoListViewHolder extends BaseViewHolder<InfoBean> {
    public final TextView titleView;
    public final ImageView imageView;
    public final TextView summaryView;
    public final TextView readCountView;
    public final TextView timeView;
    public final TextView msgView;

    public InfoListViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
        imageView = itemView.findViewById(R.id.image);
        summaryView = itemView.findViewById(R.id.summary);
        readCountView = itemView.findViewById(R.id.read_count);
        timeView = itemView.findViewById(R.id.time);
        msgView = itemView.findViewById(R.id.appName);
    }

    @Override
    public void bindData(final InfoBean info) {
        // A null bean returns early and leaves the texts, image and click listener from the
        // previous bind in place.
        if (info == null) {
            return;
        }
        // 文本, 图片
        titleView.setText(info.infoTitle);
        // Glide.with(imageView) ties the request to that view's lifecycle. Loading into the same
        // view cancels its earlier request, so a recycled row does not show a stale image. The 2
        // dp corner radius is converted to pixels first.
        Glide.with(imageView)
                .load(info.infoImage)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(StatusBarUtil.dp2px(itemView.getContext(), 2f))))
                .into(imageView);
        summaryView.setText(info.infoSummary);
        // The count is appended after the literal prefix, so a count of 12 shows as "阅读12".
        readCountView.setText("阅读" + info.infoReadCount);
        timeView.setText(info.exTime);
        msgView.setText(info.infoMsg);
        // The listener is replaced on each bind, and info is final, so a tap uses the newsUrl from
        // this bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnlineServiceActivity.start(itemView.getContext(),info.newsUrl);
            }
        });
    }
}
