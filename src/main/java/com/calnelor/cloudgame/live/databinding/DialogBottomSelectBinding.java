package com.calnelor.cloudgame.live.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.calnelor.cloudgame.live.R;

/**
 * Binding of R.layout.dialog_bottom_select, used by lorderel.ListDialog, which reads the fields under the short names a to d.
 * Written by hand in place of the generated class: androidx.databinding.DataBinderMapperImpl
 * creates it for DataBindingUtil. The layout declares no variables, so there is nothing to bind.
 */
public class DialogBottomSelectBinding extends ViewDataBinding {
    /** First entry. */
    public final TextView a;
    /** Second entry. */
    public final TextView b;
    /** Cancel. */
    public final TextView c;
    /** Title. */
    public final TextView d;

    public DialogBottomSelectBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        a = root.findViewById(R.id.tv_btn1);
        b = root.findViewById(R.id.tv_btn2);
        c = root.findViewById(R.id.tv_cancel);
        d = root.findViewById(R.id.tv_title);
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
