package com.client.app.main.find;

import com.calnelor.cloudgame.http.model.GameTypeModel;
import com.calnelor.cloudgame.main.find.FindFragment;

import java.util.ArrayList;

import app.shared.core.network.BindingError;
import core.game.app.network.ResponseCallback;

/**
 * Adds the server's game types after the fixed first tab and builds the tabs; when the request fails
 * the fixed tab is shown alone.
 */
public class GameTypeCallback extends ResponseCallback<GameTypeModel> {
    private final FindFragment fragment;
    private final ArrayList<GameTypeModel.GameTypeItemBean> tabs;

    public GameTypeCallback(FindFragment fragment, ArrayList<GameTypeModel.GameTypeItemBean> tabs) {
        this.fragment = fragment;
        this.tabs = tabs;
    }

    @Override
    public void onSuccess(GameTypeModel model) {
        tabs.addAll(model.getData());
        FindFragment.setupTabs(fragment, tabs);
    }

    @Override
    public void onFailure(BindingError error) {
        FindFragment.setupTabs(fragment, tabs);
    }
}
