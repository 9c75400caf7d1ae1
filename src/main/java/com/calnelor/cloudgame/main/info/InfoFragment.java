/*
 * Shows the information tab: a titled layout into which an InfoListController inserts its list
 * view and then loads data. The controller is built once in onCreate and reused for every view the
 * fragment creates.
 */
package com.calnelor.cloudgame.main.info;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calnelor.cloudgame.BaseFragment;
import com.calnelor.cloudgame.R;

import shared.cloud.core.feed.list.InfoListController;
import app.shared.core.util.StatusBarUtil;

public class InfoFragment extends BaseFragment {
    private InfoListController mController;

    public static InfoFragment newInstance() {
        InfoFragment fragment = new InfoFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        StatusBarUtil.setStatusBar(mActivity, true, R.color.color_info_status_bar);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, not in onCreateView, so it exists before the view is built and survives view
        // recreation.
        mController = new InfoListController(this, true, true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_info, container, false);
        TextView title = rootView.findViewById(R.id.title);
        title.setText(R.string.tab_information);
        // The root is cast to ViewGroup so the controller's view can be appended after the
        // inflated children, including the title.
        rootView.addView(mController.createView(inflater, rootView));
        // This runs on every onCreateView, so each new view starts a fresh load.
        mController.loadData();
        return rootView;
    }
}
