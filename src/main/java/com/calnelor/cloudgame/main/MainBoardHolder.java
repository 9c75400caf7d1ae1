/*
 * Binds a scrolling text banner of board entries, and opens the web page of the entry currently
 * showing when the description view is tapped. bind stores the bean list and feeds its texts to
 * the banner. The click handler then reads that same list at the banner's current position.
 */
package com.calnelor.cloudgame.main;

import android.view.View;

import cn.raldavik.cpc.R;

import com.calnelor.cloudgame.BaseWebViewActivity;
import com.calnelor.cloudgame.http.bean.MainBoardBean;
import com.calnelor.cloudgame.http.bean.MainBoardBeans;
import com.calnelor.cloudgame.widget.TextBannerView;

import common.cloud.app.bean.MainTabData;

import java.util.ArrayList;
import java.util.List;

public class MainBoardHolder extends MainTabHolder {
    public TextBannerView boardText;

    public List<MainBoardBean> boardBeans;

    public MainBoardHolder(View itemView) {
        super(itemView);
        boardText = itemView.findViewById(R.id.board_text);

        itemView.findViewById(R.id.description).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = boardText.getCurrentPosition();
                // Guards against taps before bind has run and against a banner position beyond the
                // end of the list.
                if (boardBeans != null && position < boardBeans.size()) {
                    MainBoardBean mainBoardBean = boardBeans.get(position);
                    //网页
                    BaseWebViewActivity.start(itemView.getContext(), "", mainBoardBean.url);
                }
            }
        });
    }

    @Override
    public void bind(MainTabData data) {
        // The cast requires bind to receive a MainBoardBeans; any other MainTabData throws
        // ClassCastException.
        boardBeans = ((MainBoardBeans) data).boardBeanList;
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < boardBeans.size(); i++) {
            texts.add(boardBeans.get(i).boardText);
        }
        boardText.setDatas(texts);
        boardText.start();
        boardText.setItemOnClickListener(new TextBannerView.OnItemClickListener() {
        });
    }
}
