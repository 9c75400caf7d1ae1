package com.calnelor.cloudgame.live.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import com.calnelor.cloudgame.databinding.NoVariableBinding;
import com.calnelor.cloudgame.live.R;

/**
 * Binding of R.layout.dialog_menu, used by lorderel.MenuDialog.
 * Written by hand (see NoVariableBinding).
 */
public class DialogMenuBinding extends NoVariableBinding {
    /** Gift detail entry. */
    public final TextView tvGiftDetail;
    /** Voice settings (mixer) entry. */
    public final TextView tvMixer;

    public DialogMenuBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        tvGiftDetail = root.findViewById(R.id.tv_gift_detail);
        tvMixer = root.findViewById(R.id.tv_mixer);
    }
}
