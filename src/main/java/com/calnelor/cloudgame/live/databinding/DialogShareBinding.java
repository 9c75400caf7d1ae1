/*
 * Holds the four share-target containers of the share dialog as LinearLayout fields, each looked
 * up once by id under the given root in the constructor.
 */
package com.calnelor.cloudgame.live.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.databinding.DataBindingComponent;
import com.calnelor.cloudgame.databinding.NoVariableBinding;
import com.calnelor.cloudgame.live.R;

/**
 * Binding of R.layout.dialog_share, used by lorderel.ShareDialog.
 * Written by hand (see NoVariableBinding).
 */
public class DialogShareBinding extends NoVariableBinding {
    /** QQ. */
    public final LinearLayout llQq;
    /** QZone. */
    public final LinearLayout llQzone;
    /** WeChat. */
    public final LinearLayout llWechat;
    /** WeChat Moments. */
    public final LinearLayout llWechatMoments;

    /**
     * Runs all four lookups immediately; a target whose id is absent from root leaves its field
     * null, and a view under one of these ids that is not a LinearLayout makes the cast fail.
     */
    public DialogShareBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        llQq = root.findViewById(R.id.ll_qq);
        llQzone = root.findViewById(R.id.ll_qzone);
        llWechat = root.findViewById(R.id.ll_wechat);
        llWechatMoments = root.findViewById(R.id.ll_wechat_moments);
    }
}
