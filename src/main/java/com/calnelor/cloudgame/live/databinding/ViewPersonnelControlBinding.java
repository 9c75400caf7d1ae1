/*
 * Looks up the eight views of the personnel control layout by id in the constructor: an avatar,
 * two icons, a relation view and four texts. It keeps them as final fields for the personnel
 * control view to fill.
 */
package com.calnelor.cloudgame.live.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import com.calnelor.cloudgame.databinding.NoVariableBinding;
import com.calnelor.cloudgame.live.R;
import com.calnelor.live.view.RelationView;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binding of R.layout.view_personnel_control, used by com.calnelor.live.view.PersonnelControlView.
 * Written by hand (see NoVariableBinding).
 */
public class ViewPersonnelControlBinding extends NoVariableBinding {
    /**
     * A CircleImageView from the hdodenhof library, so the layout must declare that class at
     * civ_avatar, or the assignment fails with a ClassCastException.
     */
    public final CircleImageView civAvatar;
    public final ImageView ivGame;
    public final ImageView ivVoice;
    /**
     * Like the avatar, this is a custom class, and a different view type at relation_view would
     * fail the cast.
     */
    public final RelationView relationView;
    public final TextView tvHome;
    public final TextView tvName;
    public final TextView tvPlayer;
    public final TextView tvWantToPlay;

    /**
     * A lookup that misses leaves its field null rather than failing here.
     */
    public ViewPersonnelControlBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        civAvatar = root.findViewById(R.id.civ_avatar);
        ivGame = root.findViewById(R.id.iv_game);
        ivVoice = root.findViewById(R.id.iv_voice);
        relationView = root.findViewById(R.id.relation_view);
        tvHome = root.findViewById(R.id.tv_home);
        tvName = root.findViewById(R.id.tv_name);
        tvPlayer = root.findViewById(R.id.tv_player);
        tvWantToPlay = root.findViewById(R.id.tv_want_to_play);
    }
}
