package com.calnelor.cloudgame.live.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import com.calnelor.cloudgame.databinding.NoVariableBinding;
import com.calnelor.cloudgame.live.R;
import com.calnelor.live.view.DragProgressView;

/**
 * Binding of R.layout.dialog_mixer, used by lorderel.MixerDialog.
 * Written by hand (see NoVariableBinding).
 */
public class DialogMixerBinding extends NoVariableBinding {
    /** Chat volume slider. */
    public final DragProgressView dpvChat;
    /** Game volume slider. */
    public final DragProgressView dpvGame;
    /** Chat volume percent. */
    public final TextView tvChatValue;
    /** Game volume percent. */
    public final TextView tvGameValue;

    public DialogMixerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        dpvChat = root.findViewById(R.id.dpv_chat);
        dpvGame = root.findViewById(R.id.dpv_game);
        tvChatValue = root.findViewById(R.id.tv_chat_value);
        tvGameValue = root.findViewById(R.id.tv_game_value);
    }
}
