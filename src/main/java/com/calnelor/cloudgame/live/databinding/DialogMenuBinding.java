package com.calnelor.cloudgame.live.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.calnelor.cloudgame.live.R;

/**
 * Binding of R.layout.dialog_menu, used by lorderel.MenuDialog, which reads the fields under the short names a and b.
 * Written by hand in place of the generated class: androidx.databinding.DataBinderMapperImpl
 * creates it for DataBindingUtil. The layout declares no variables, so there is nothing to bind.
 */
public class DialogMenuBinding extends ViewDataBinding {
    /** Gift detail entry. */
    public final TextView a;
    /** Voice settings (mixer) entry. */
    public final TextView b;

    public DialogMenuBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        a = root.findViewById(R.id.tv_gift_detail);
        b = root.findViewById(R.id.tv_mixer);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
