/*
 * Shows one category's game list and hands view creation and loading to a FindGamePresenter built
 * in onCreate, so the presenter exists before onCreateView and loadData runs only once the view is
 * in place.
 */
package com.calnelor.cloudgame.main.find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calnelor.cloudgame.BaseFragment;

import com.client.app.main.find.FindGamePresenter;

public class FindGameFragment extends BaseFragment {
    public FindGamePresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the id stays 0, and Bundle.getInt also returns 0 when the key is
        // absent; the all-games tab sends -1 explicitly.
        int classifyId = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            classifyId = bundle.getInt("classify_id");
        }
        presenter = new FindGamePresenter(this, classifyId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return presenter.createView(inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        presenter.loadData();
    }
}
