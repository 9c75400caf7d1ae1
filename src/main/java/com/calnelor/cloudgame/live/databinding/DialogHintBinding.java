/*
 * Holds the hint dialog's content text and its tv_cancel and tv_sure views, each looked up once by
 * id under root in the constructor.
 */
package com.calnelor.cloudgame.live.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import com.calnelor.cloudgame.databinding.NoVariableBinding;
import com.calnelor.cloudgame.live.R;

/**
 * Binding of R.layout.dialog_hint, used by lorderel.HintDialog.
 * Written by hand (see NoVariableBinding).
 */
public class DialogHintBinding extends NoVariableBinding {
    public final TextView tvCancel;
    public final TextView tvContent;
    public final TextView tvSure;

    /**
     * Each field is final and set only here; an id missing from root leaves its field null, and a
     * non-TextView under one of these ids fails the cast.
     */
    public DialogHintBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        tvCancel = root.findViewById(R.id.tv_cancel);
        tvContent = root.findViewById(R.id.tv_content);
        tvSure = root.findViewById(R.id.tv_sure);
    }
}
