package com.calnelor.cloudgame.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.calnelor.cloudgame.R;

/**
 * Binding of R.layout.dialog_web_share, used by com.calnelor.cloudgame.dialog.WebShareDialog.
 * Written by hand in place of the generated class: androidx.databinding.DataBinderMapperImpl
 * creates it for DataBindingUtil. The layout declares no variables, so there is nothing to bind.
 */
public class DialogWebShareBinding extends ViewDataBinding {
    public final TextView btnQq;
    public final TextView btnQzone;
    public final TextView btnWechat;
    public final TextView btnWechatMoments;

    public DialogWebShareBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        btnQq = root.findViewById(R.id.btn_qq);
        btnQzone = root.findViewById(R.id.btn_qzone);
        btnWechat = root.findViewById(R.id.btn_wechat);
        btnWechatMoments = root.findViewById(R.id.btn_wechat_moments);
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
