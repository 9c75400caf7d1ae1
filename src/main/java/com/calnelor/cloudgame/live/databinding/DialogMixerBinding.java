package com.calnelor.cloudgame.live.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.calnelor.cloudgame.live.R;
import com.calnelor.live.view.DragProgressView;

/**
 * Binding of R.layout.dialog_mixer, used by lorderel.MixerDialog, which reads the fields under the short names a to d.
 * Written by hand in place of the generated class: androidx.databinding.DataBinderMapperImpl
 * creates it for DataBindingUtil. The layout declares no variables, so there is nothing to bind.
 */
public class DialogMixerBinding extends ViewDataBinding {
    /** Chat volume slider. */
    public final DragProgressView a;
    /** Game volume slider. */
    public final DragProgressView b;
    /** Chat volume percent. */
    public final TextView c;
    /** Game volume percent. */
    public final TextView d;

    public DialogMixerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        a = root.findViewById(R.id.dpv_chat);
        b = root.findViewById(R.id.dpv_game);
        c = root.findViewById(R.id.tv_chat_value);
        d = root.findViewById(R.id.tv_game_value);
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
