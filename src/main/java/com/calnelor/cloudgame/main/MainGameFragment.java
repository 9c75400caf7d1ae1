/*
 * Shows the game page by adding the view built by MainGameHolder and loading its data, and
 * refreshes it when a login succeeds. The fragment listens on EventBus from onCreate to onDestroy.
 * It also stops and restarts the board banner's looping in step with its own pause and resume.
 */
package com.calnelor.cloudgame.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.raldavik.cpc.R;

import com.calnelor.cloudgame.BaseFragment;

import common.cloud.app.home.MainGameHolder;
import events.LoginSuccessEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainGameFragment extends BaseFragment {

    public MainGameHolder gameHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameHolder = new MainGameHolder(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_main_game, container, false);
        View gameView = gameHolder.createView(inflater, container);
        view.addView(gameView);
        // Runs on every onCreateView, so a recreated view loads its data again.
        gameHolder.loadData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent event) {
        // Only events that report loggedIn trigger a refresh; the MAIN thread mode lets the holder
        // update views.
        if (event.loggedIn) {
            gameHolder.refresh(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (gameHolder.boardBanner != null) {
            gameHolder.boardBanner.handler.removeCallbacks(gameHolder.boardBanner.loopRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (gameHolder.boardBanner != null) {
            // Removing the runnable on pause and posting it again after 3000 ms on resume stops
            // the loop while the page is not resumed. The null check covers a banner that has not
            // been built yet.
            gameHolder.boardBanner.handler.postDelayed(gameHolder.boardBanner.loopRunnable, 3000);
        }
    }
}
