package com.calnelor.cloudgame.live.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.calnelor.cloudgame.live.R;

/**
 * Binding of R.layout.dialog_share, used by lorderel.ShareDialog, which reads the fields under the short names a to d.
 * Written by hand in place of the generated class: androidx.databinding.DataBinderMapperImpl
 * creates it for DataBindingUtil. The layout declares no variables, so there is nothing to bind.
 */
public class DialogShareBinding extends ViewDataBinding {
    /** QQ. */
    public final LinearLayout a;
    /** QZone. */
    public final LinearLayout b;
    /** WeChat. */
    public final LinearLayout c;
    /** WeChat Moments. */
    public final LinearLayout d;

    public DialogShareBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        a = root.findViewById(R.id.ll_qq);
        b = root.findViewById(R.id.ll_qzone);
        c = root.findViewById(R.id.ll_wechat);
        d = root.findViewById(R.id.ll_wechat_moments);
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
