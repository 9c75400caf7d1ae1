/*
 * Wraps an already inflated message fragment layout and exposes its single RecyclerView, looked up
 * by id once in the constructor. The static bind lets a caller that inflated the view itself build
 * the binding with the default data binding component.
 */
package com.calnelor.cloudgame.live.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import com.calnelor.cloudgame.databinding.NoVariableBinding;
import com.calnelor.cloudgame.live.R;

/**
 * Binding of R.layout.fragment_message, used by com.calnelor.live.view.MessageFragment.
 * Written by hand (see NoVariableBinding).
 */
public class FragmentMessageBinding extends NoVariableBinding {
    /**
     * Filled by findViewById, so it is null if the root holds no view with R.id.recycler_view.
     */
    public final RecyclerView recyclerView;

    public FragmentMessageBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    public static FragmentMessageBinding bind(View view) {
        return new FragmentMessageBinding(DataBindingUtil.getDefaultComponent(), view);
    }
}
