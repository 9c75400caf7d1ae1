package com.calnelor.cloudgame.live.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.calnelor.cloudgame.live.R;

/**
 * Binding of R.layout.dialog_input, used by lorderel.InputDialog.
 * Written by hand in place of the generated class: androidx.databinding.DataBinderMapperImpl
 * creates it for DataBindingUtil. The layout declares no variables, so there is nothing to bind.
 */
public class DialogInputBinding extends ViewDataBinding {
    public final EditText etContent;
    public final TextView tvSend;

    public DialogInputBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        etContent = root.findViewById(R.id.et_content);
        tvSend = root.findViewById(R.id.tv_send);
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
