/*
 * Looks up the four share buttons of the layout once, in the constructor, and exposes them as
 * final fields that the dialog can attach click handlers to.
 */
package com.calnelor.cloudgame.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import com.calnelor.cloudgame.R;

/**
 * Binding of R.layout.dialog_web_share, used by com.calnelor.cloudgame.dialog.WebShareDialog.
 * Written by hand (see NoVariableBinding).
 */
public class DialogWebShareBinding extends NoVariableBinding {
    public final TextView btnQq;
    public final TextView btnQzone;
    public final TextView btnWechat;
    public final TextView btnWechatMoments;

    public DialogWebShareBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // Each lookup searches only under root; an id not found there leaves its field null for
        // the life of the binding.
        btnQq = root.findViewById(R.id.btn_qq);
        btnQzone = root.findViewById(R.id.btn_qzone);
        btnWechat = root.findViewById(R.id.btn_wechat);
        btnWechatMoments = root.findViewById(R.id.btn_wechat_moments);
    }
}
