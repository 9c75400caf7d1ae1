package com.calnelor.cloudgame.live.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.databinding.DataBindingComponent;
import com.calnelor.cloudgame.databinding.NoVariableBinding;
import com.calnelor.cloudgame.live.R;

/**
 * Binding of R.layout.dialog_share, used by lorderel.ShareDialog, which reads the fields under the short names a to d.
 * Written by hand (see NoVariableBinding).
 */
public class DialogShareBinding extends NoVariableBinding {
    /** QQ. */
    public final LinearLayout a;
    /** QZone. */
    public final LinearLayout b;
    /** WeChat. */
    public final LinearLayout c;
    /** WeChat Moments. */
    public final LinearLayout d;

    public DialogShareBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        a = root.findViewById(R.id.ll_qq);
        b = root.findViewById(R.id.ll_qzone);
        c = root.findViewById(R.id.ll_wechat);
        d = root.findViewById(R.id.ll_wechat_moments);
    }
}
