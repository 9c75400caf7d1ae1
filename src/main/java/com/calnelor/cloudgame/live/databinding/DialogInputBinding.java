/*
 * Exposes the input dialog's EditText and send view; both are found by id under the given root in
 * the constructor.
 */
package com.calnelor.cloudgame.live.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import com.calnelor.cloudgame.databinding.NoVariableBinding;
import com.calnelor.cloudgame.live.R;

/**
 * Binding of R.layout.dialog_input, used by lorderel.InputDialog.
 * Written by hand (see NoVariableBinding).
 */
public class DialogInputBinding extends NoVariableBinding {
    public final EditText etContent;
    public final TextView tvSend;

    public DialogInputBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // etContent is typed EditText, so the view under et_content must be an EditText or
        // subclass for the assignment's cast to succeed.
        etContent = root.findViewById(R.id.et_content);
        tvSend = root.findViewById(R.id.tv_send);
    }
}
