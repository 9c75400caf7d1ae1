/*
 * Gives the bottom-select dialog direct access to its title, two entry views and cancel view, each
 * found once by id under the given root in the constructor and kept in a final field.
 */
package com.calnelor.cloudgame.live.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import com.calnelor.cloudgame.databinding.NoVariableBinding;
import com.calnelor.cloudgame.live.R;

/**
 * Binding of R.layout.dialog_bottom_select, used by lorderel.ListDialog.
 * Written by hand (see NoVariableBinding).
 */
public class DialogBottomSelectBinding extends NoVariableBinding {
    /** First entry. */
    public final TextView tvBtn1;
    /** Second entry. */
    public final TextView tvBtn2;
    /** Cancel. */
    public final TextView tvCancel;
    /** Title. */
    public final TextView tvTitle;

    /**
     * Lookups run against root's subtree at construction, so root must already hold the inflated
     * dialog layout; an absent id leaves that field null.
     */
    public DialogBottomSelectBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        tvBtn1 = root.findViewById(R.id.tv_btn1);
        tvBtn2 = root.findViewById(R.id.tv_btn2);
        tvCancel = root.findViewById(R.id.tv_cancel);
        tvTitle = root.findViewById(R.id.tv_title);
    }
}
