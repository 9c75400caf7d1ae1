/*
 * Shows a game list page: onCreate reads an optional special_id argument and builds a
 * GameListController for it, then onCreateView inflates the page, sets its title and back button,
 * appends the controller's view and starts loading. The controller must exist before onCreateView,
 * which both asks it for a view and calls loadData on it.
 */
package com.calnelor.cloudgame.gamelist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.raldavik.cpc.R;

import com.calnelor.cloudgame.BaseFragment;

import app.shared.core.gamelist.GameListController;
import app.shared.core.util.StatusBarUtil;

/**
 * Desc:游戏列表
 */
public class GameListFragment extends BaseFragment implements View.OnClickListener {
    public GameListController controller;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays 0 when there are no arguments; Bundle.getInt also returns 0 when the key is
        // absent.
        int specialId = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            specialId = bundle.getInt("special_id");
        }
        controller = new GameListController(this, specialId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.fragment_game_list, container, false);
        TextView textView = contentView.findViewById(R.id.id_page_text);
        textView.setText(R.string.more_game);
        View backButton = contentView.findViewById(R.id.id_back);
        backButton.setOnClickListener(this);
        // The controller builds its view with contentView as parent, and that view is then
        // appended as the last child of the inflated layout.
        contentView.addView(controller.createView(inflater, contentView));
        controller.loadData();
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                activity.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        StatusBarUtil.setStatusBarColor(activity, true, R.color.c_ffffff);
    }
}
