package com.calnelor.cloudgame.live.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.calnelor.cloudgame.live.R;

/**
 * Binding of R.layout.view_relation, used by com.calnelor.live.view.RelationView.
 * Written by hand in place of the generated class: androidx.databinding.DataBinderMapperImpl
 * creates it for DataBindingUtil. The layout declares no variables, so there is nothing to bind.
 */
public class ViewRelationBinding extends ViewDataBinding {
    public final ImageView ivRelation;
    public final TextView tvRelation;

    public ViewRelationBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        ivRelation = root.findViewById(R.id.iv_relation);
        tvRelation = root.findViewById(R.id.tv_relation);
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
