package com.calnelor.cloudgame.live.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.calnelor.cloudgame.live.R;
import com.calnelor.live.view.RelationView;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binding of R.layout.view_personnel_control, used by com.calnelor.live.view.PersonnelControlView.
 * Written by hand in place of the generated class: androidx.databinding.DataBinderMapperImpl
 * creates it for DataBindingUtil. The layout declares no variables, so there is nothing to bind.
 */
public class ViewPersonnelControlBinding extends ViewDataBinding {
    public final CircleImageView civAvatar;
    public final ImageView ivGame;
    public final ImageView ivVoice;
    public final RelationView relationView;
    public final TextView tvHome;
    public final TextView tvName;
    public final TextView tvPlayer;
    public final TextView tvWantToPlay;

    public ViewPersonnelControlBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        civAvatar = root.findViewById(R.id.civ_avatar);
        ivGame = root.findViewById(R.id.iv_game);
        ivVoice = root.findViewById(R.id.iv_voice);
        relationView = root.findViewById(R.id.relation_view);
        tvHome = root.findViewById(R.id.tv_home);
        tvName = root.findViewById(R.id.tv_name);
        tvPlayer = root.findViewById(R.id.tv_player);
        tvWantToPlay = root.findViewById(R.id.tv_want_to_play);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
