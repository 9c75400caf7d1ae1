/*
 * Shows one controller list (recommended, mine or collected, chosen by a type argument) through a
 * ControllerListAdapter and forwards item actions to a ConfigPCController. The controller comes
 * from the host BaseGamePlayActivity in onAttach, or from setConfigPCController. The forwarding
 * methods use it directly, so one of these must have supplied it first. newInstance stores the
 * type, onCreate reads it, and onCreateView builds the adapter with it and loads the data.
 */
package com.calnelor.cloudgame.gameplay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.controller.view.ControllerListAdapter;

import com.calnelor.cloudgame.BaseFragment;
import com.calnelor.cloudgame.http.bean.MyControllerBean;

public class MyControllerFragment extends BaseFragment {

    private static final String CONTROLLER_TYPE = "controller_type";

    /**
     * Values for the type argument passed to newInstance.
     */
    public static final int CONTROLLER_RECOMMEND = 0;
    public static final int CONTROLLER_MY = 1;
    public static final int CONTROLLER_COLLECTION = 2;

    private ControllerListAdapter adapter;

    private ConfigPCController mConfig;
    private int mControllerType;


    /**
     * Android recreates fragments through a public no-argument constructor, so state travels in
     * the arguments instead.
     */
    public MyControllerFragment() {
    }

    public static MyControllerFragment newInstance(int type) {
        MyControllerFragment fragment = new MyControllerFragment();
        Bundle args = new Bundle();
        // Kept in the arguments Bundle, which survives the fragment being recreated.
        args.putInt(CONTROLLER_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public void addController() {
        mConfig.addController();
    }

    public boolean canDeleteController(int position) {
        return mConfig.canDeleteController(position);
    }

    public void editController(MyControllerBean item) {
        mConfig.editController(item);
    }

    public void notifyData() {
        // The adapter exists only after onCreateView has run.
        adapter.refreshSelection();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof BaseGamePlayActivity) {
            ConfigPCController pc = ((BaseGamePlayActivity) context).getConfigPCController();
            // A null controller from the host leaves any controller set earlier through
            // setConfigPCController.
            if (pc != null) {
                mConfig = pc;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        if (argument != null) {
            // Without arguments the type stays 0, which is CONTROLLER_RECOMMEND.
            mControllerType = argument.getInt(CONTROLLER_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new adapter is made on each view creation. adapter is null before this, hence the
        // checks in searchItem and setSelectedPosition.
        adapter = new ControllerListAdapter(this, mControllerType);
        View view = adapter.createView(inflater, container);
        adapter.loadData();
        return view;
    }

    public void onMyControllerEmpty() {
        mConfig.onMyControllerEmpty();
    }

    public void onSelectedItem(MyControllerBean item) {
        mConfig.onSelectedItem(item);
    }

    public void previewController(MyControllerBean item, int type) {
        mConfig.previewController(item, type);
    }

    public void searchItem(String key) {
        if (adapter != null) {
            adapter.search(key, true);
        }
    }

    public void setConfigPCController(ConfigPCController c) {
        mConfig = c;
    }

    public void setSelectedPosition(int position) {
        if (adapter != null) {
            adapter.setSelected(position);
        }
    }

    public void editController(MyControllerBean item, int listType) {
        mConfig.editController(item,listType);
    }
}
