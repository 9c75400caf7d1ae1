/*
 * Holds the icon and the label of the relation layout, found by id in the constructor, for the
 * relation view to set.
 */
package com.calnelor.cloudgame.live.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import com.calnelor.cloudgame.databinding.NoVariableBinding;
import com.calnelor.cloudgame.live.R;

/**
 * Binding of R.layout.view_relation, used by com.calnelor.live.view.RelationView.
 * Written by hand (see NoVariableBinding).
 */
public class ViewRelationBinding extends NoVariableBinding {
    public final ImageView ivRelation;
    public final TextView tvRelation;

    /**
     * Both lookups run once, and the fields are final, so the binding keeps these two views for
     * its lifetime.
     */
    public ViewRelationBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        ivRelation = root.findViewById(R.id.iv_relation);
        tvRelation = root.findViewById(R.id.tv_relation);
    }
}
