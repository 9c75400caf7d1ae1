/*
 * Gives typed access to the RecyclerView of the personnel fragment layout, found by id when the
 * binding is built over an inflated root. There is no static bind here, so callers pass the
 * DataBindingComponent themselves.
 */
package com.calnelor.cloudgame.live.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import com.calnelor.cloudgame.databinding.NoVariableBinding;
import com.calnelor.cloudgame.live.R;

/**
 * Binding of R.layout.fragment_personnel, used by com.calnelor.live.view.PersonnelFragment.
 * Written by hand (see NoVariableBinding).
 */
public class FragmentPersonnelBinding extends NoVariableBinding {
    public final RecyclerView recyclerView;

    /**
     * The root must already be inflated, and a missing id leaves the field null.
     */
    public FragmentPersonnelBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        recyclerView = root.findViewById(R.id.recycler_view);
    }
}
