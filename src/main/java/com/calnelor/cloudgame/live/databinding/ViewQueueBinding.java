/*
 * Gives the queue view typed access to its six child views, found by id once when the binding is
 * built over the inflated root. These are two check boxes, an account row and three texts.
 */
package com.calnelor.cloudgame.live.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import com.calnelor.cloudgame.databinding.NoVariableBinding;
import com.calnelor.cloudgame.live.R;

/**
 * Binding of R.layout.view_queue, used by com.calnelor.live.view.QueueView.
 * Written by hand (see NoVariableBinding).
 */
public class ViewQueueBinding extends NoVariableBinding {
    /**
     * checkbox1 and checkbox2 are looked up independently, and nothing here links them, so any
     * exclusive choice between them is up to the caller.
     */
    public final CheckBox checkbox1;
    public final CheckBox checkbox2;
    public final LinearLayout llAccount;
    public final TextView tvAddSteamAccout;
    public final TextView tvOfficialAccountOver;
    public final TextView tvSelectArea;

    /**
     * A missing id surfaces only later, as a null field when it is used.
     */
    public ViewQueueBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        checkbox1 = root.findViewById(R.id.checkbox1);
        checkbox2 = root.findViewById(R.id.checkbox2);
        llAccount = root.findViewById(R.id.ll_account);
        tvAddSteamAccout = root.findViewById(R.id.tv_add_steam_accout);
        tvOfficialAccountOver = root.findViewById(R.id.tv_official_account_over);
        tvSelectArea = root.findViewById(R.id.tv_select_area);
    }
}
