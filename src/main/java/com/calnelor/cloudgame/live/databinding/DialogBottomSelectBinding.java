package com.calnelor.cloudgame.live.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import com.calnelor.cloudgame.databinding.NoVariableBinding;
import com.calnelor.cloudgame.live.R;

/**
 * Binding of R.layout.dialog_bottom_select, used by lorderel.ListDialog, which reads the fields under the short names a to d.
 * Written by hand (see NoVariableBinding).
 */
public class DialogBottomSelectBinding extends NoVariableBinding {
    /** First entry. */
    public final TextView a;
    /** Second entry. */
    public final TextView b;
    /** Cancel. */
    public final TextView c;
    /** Title. */
    public final TextView d;

    public DialogBottomSelectBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        a = root.findViewById(R.id.tv_btn1);
        b = root.findViewById(R.id.tv_btn2);
        c = root.findViewById(R.id.tv_cancel);
        d = root.findViewById(R.id.tv_title);
    }
}
