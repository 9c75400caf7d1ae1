/*
 * Gives the live-room screen typed, final references to its views: the constructor looks up each
 * id once under the given root and stores the result, so later code reads fields instead of
 * searching. Nothing is looked up again afterwards, so views added or replaced after construction
 * are not reflected. Several field names do not follow their ids, so trace a field by the id in
 * its constructor line rather than by its name.
 */
package com.calnelor.cloudgame.live.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import com.calnelor.cloudgame.databinding.NoVariableBinding;
import com.calnelor.cloudgame.live.R;
import com.calnelor.live.view.MessageControlView;
import com.calnelor.live.view.PersonnelControlView;
import com.calnelor.live.view.QueueView;

/**
 * Binding of R.layout.activity_live, used by com.calnelor.live.LiveActivity (also read by GiftHelper and GiftListDialog).
 * Written by hand (see NoVariableBinding).
 */
public class ActivityLiveBinding extends NoVariableBinding {
    public final ImageView backButton;
    /**
     * Typed as RecyclerView, so the view under chat_list must be a RecyclerView or subclass for
     * the lookup's cast to succeed.
     */
    public final RecyclerView chatList;
    public final TextView chatDialogInput;
    public final TextView exitButton;
    /**
     * fullscreenButton (fullscreen_button) and fullscreenIcon (iv_full_screen) are separate views
     * with different ids and types.
     */
    public final TextView fullscreenButton;
    /** The view Visitor shows and hides as iv_full_screen. */
    public final ImageView fullscreenIcon;
    public final TextView gameEntryButton;
    public final TextView gameInfoButton;
    /**
     * gameNameShortText (game_name_short_text) is a different view from gameNameText below.
     */
    public final TextView gameNameShortText;
    /** The view the roles show and hide as tv_game_name. */
    public final TextView gameNameText;
    public final TextView giftButton;
    public final TextView hotScoreText;
    /** The gift red dot. */
    public final View ivRedDot;
    /** The QueueView Landlord looks up as queue_view. */
    public final QueueView liveMicView;
    public final TextView liveUserButton;
    public final LinearLayout llBottom;
    public final LinearLayout llTitle;
    public final MessageControlView messageControlView;
    public final TextView moreButton;
    /**
     * Declared as plain View, so any view type placed under noop_button satisfies the lookup.
     */
    public final View noopButton;
    public final TextView peopleCountText;
    /**
     * Six slots numbered 0 to 5, each bound to the id with the same trailing number.
     */
    public final PersonnelControlView personnelControlView0;
    public final PersonnelControlView personnelControlView1;
    public final PersonnelControlView personnelControlView2;
    public final PersonnelControlView personnelControlView3;
    public final PersonnelControlView personnelControlView4;
    public final PersonnelControlView personnelControlView5;
    /**
     * RewardLayout is written with its full package name instead of an import.
     */
    public final com.calnelor.live.view.gift.RewardLayout rewardLayout;
    /** The view the roles show and hide as tv_room_manager. */
    public final TextView roomInfoButton;
    public final TextView roomNameText;
    public final TextView shareButton;
    public final ImageView titleToggleButton;
    /**
     * Typed FrameLayout, so the view under video_container must be a FrameLayout or subclass.
     */
    public final FrameLayout videoContainer;
    /** The view the roles show and hide as iv_microphone. */
    public final ImageView voiceIcon;

    /**
     * Must be called with root already inflated from the live layout, since every lookup searches
     * root's subtree at this moment; an id not found leaves its final field null for the binding's
     * lifetime.
     */
    public ActivityLiveBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        backButton = root.findViewById(R.id.back_button);
        chatList = root.findViewById(R.id.chat_list);
        chatDialogInput = root.findViewById(R.id.chat_dialog_input);
        exitButton = root.findViewById(R.id.exit_button);
        fullscreenButton = root.findViewById(R.id.fullscreen_button);
        fullscreenIcon = root.findViewById(R.id.iv_full_screen);
        gameEntryButton = root.findViewById(R.id.game_entry_button);
        gameInfoButton = root.findViewById(R.id.game_info_button);
        gameNameShortText = root.findViewById(R.id.game_name_short_text);
        gameNameText = root.findViewById(R.id.tv_game_name);
        giftButton = root.findViewById(R.id.gift_button);
        hotScoreText = root.findViewById(R.id.hot_score_text);
        ivRedDot = root.findViewById(R.id.iv_red_dot);
        liveMicView = root.findViewById(R.id.queue_view);
        liveUserButton = root.findViewById(R.id.live_user_button);
        llBottom = root.findViewById(R.id.ll_bottom);
        llTitle = root.findViewById(R.id.ll_title);
        messageControlView = root.findViewById(R.id.message_control_view);
        moreButton = root.findViewById(R.id.more_button);
        noopButton = root.findViewById(R.id.noop_button);
        peopleCountText = root.findViewById(R.id.people_count_text);
        personnelControlView0 = root.findViewById(R.id.personnel_control_view_0);
        personnelControlView1 = root.findViewById(R.id.personnel_control_view_1);
        personnelControlView2 = root.findViewById(R.id.personnel_control_view_2);
        personnelControlView3 = root.findViewById(R.id.personnel_control_view_3);
        personnelControlView4 = root.findViewById(R.id.personnel_control_view_4);
        personnelControlView5 = root.findViewById(R.id.personnel_control_view_5);
        rewardLayout = root.findViewById(R.id.reward_layout);
        roomInfoButton = root.findViewById(R.id.tv_room_manager);
        roomNameText = root.findViewById(R.id.room_name_text);
        shareButton = root.findViewById(R.id.share_button);
        titleToggleButton = root.findViewById(R.id.title_toggle_button);
        videoContainer = root.findViewById(R.id.video_container);
        voiceIcon = root.findViewById(R.id.iv_microphone);
    }
}
