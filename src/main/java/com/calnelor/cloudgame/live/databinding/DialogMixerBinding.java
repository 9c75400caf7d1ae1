package com.calnelor.cloudgame.live.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import com.calnelor.cloudgame.databinding.NoVariableBinding;
import com.calnelor.cloudgame.live.R;
import com.calnelor.live.view.DragProgressView;

/**
 * Binding of R.layout.dialog_mixer, used by lorderel.MixerDialog, which reads the fields under the short names a to d.
 * Written by hand (see NoVariableBinding).
 */
public class DialogMixerBinding extends NoVariableBinding {
    /** Chat volume slider. */
    public final DragProgressView a;
    /** Game volume slider. */
    public final DragProgressView b;
    /** Chat volume percent. */
    public final TextView c;
    /** Game volume percent. */
    public final TextView d;

    public DialogMixerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        a = root.findViewById(R.id.dpv_chat);
        b = root.findViewById(R.id.dpv_game);
        c = root.findViewById(R.id.tv_chat_value);
        d = root.findViewById(R.id.tv_game_value);
    }
}
