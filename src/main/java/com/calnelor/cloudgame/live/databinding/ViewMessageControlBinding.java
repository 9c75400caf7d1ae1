/*
 * Resolves the twenty child views of the message control layout by id, once, in the constructor,
 * and keeps them as final public fields for the view that drives the panel. The fields cover one
 * input field, three icons, seven row containers, a tab strip, a pager and seven texts, one of
 * which is a marquee text. Nothing is bound or observed: callers read and set these views
 * directly.
 */
package com.calnelor.cloudgame.live.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager2.widget.ViewPager2;
import com.calnelor.cloudgame.databinding.NoVariableBinding;
import com.calnelor.cloudgame.live.R;
import com.calnelor.live.view.MarqueeTextView;
import com.calnelor.live.view.SlidingTabLayout;

/**
 * Binding of R.layout.view_message_control, used by com.calnelor.live.view.MessageControlView.
 * Written by hand (see NoVariableBinding).
 */
public class ViewMessageControlBinding extends NoVariableBinding {
    public final EditText etContentMc;
    public final ImageView ivBackMc;
    public final ImageView ivMenuMc;
    public final ImageView ivToggleMc;
    public final LinearLayout llChatMc;
    public final LinearLayout llContentMc;
    public final LinearLayout llControlPanelMc;
    public final LinearLayout llMicrophoneControlMc;
    public final LinearLayout llPageIndicatorMc;
    public final LinearLayout llSelfMicrophoneMc;
    public final LinearLayout llTitleMc;
    /**
     * Unlike the other fields, its id has no _mc suffix, so a rename in the layout must match
     * tab_layout exactly.
     */
    public final SlidingTabLayout tabLayout;
    public final TextView tvControlMc;
    public final TextView tvEmpowerMc;
    /**
     * Typed as the app's MarqueeTextView, so the view at tv_message_mc must be that class, or the
     * assignment throws ClassCastException at runtime.
     */
    public final MarqueeTextView tvMessageMc;
    public final TextView tvMicBackMc;
    public final TextView tvMicControlMc;
    public final TextView tvSeletcMemberHintMc;
    public final TextView tvSendMc;
    /**
     * ViewPager2 is typically paired with tabLayout above, but nothing in this class connects the
     * two.
     */
    public final ViewPager2 vpContentMc;

    /**
     * Each lookup searches the whole tree under root and returns the first match, so each id must
     * be unique within the layout for a field to reach the intended view. The lookups are
     * independent, so their order does not matter.
     */
    public ViewMessageControlBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        etContentMc = root.findViewById(R.id.et_content_mc);
        ivBackMc = root.findViewById(R.id.iv_back_mc);
        ivMenuMc = root.findViewById(R.id.iv_menu_mc);
        ivToggleMc = root.findViewById(R.id.iv_toggle_mc);
        llChatMc = root.findViewById(R.id.ll_chat_mc);
        llContentMc = root.findViewById(R.id.ll_content_mc);
        llControlPanelMc = root.findViewById(R.id.ll_control_panel_mc);
        llMicrophoneControlMc = root.findViewById(R.id.ll_microphone_control_mc);
        llPageIndicatorMc = root.findViewById(R.id.ll_page_indicator_mc);
        llSelfMicrophoneMc = root.findViewById(R.id.ll_self_microphone_mc);
        llTitleMc = root.findViewById(R.id.ll_title_mc);
        tabLayout = root.findViewById(R.id.tab_layout);
        tvControlMc = root.findViewById(R.id.tv_control_mc);
        tvEmpowerMc = root.findViewById(R.id.tv_empower_mc);
        tvMessageMc = root.findViewById(R.id.tv_message_mc);
        tvMicBackMc = root.findViewById(R.id.tv_mic_back_mc);
        tvMicControlMc = root.findViewById(R.id.tv_mic_control_mc);
        tvSeletcMemberHintMc = root.findViewById(R.id.tv_seletc_member_hint_mc);
        tvSendMc = root.findViewById(R.id.tv_send_mc);
        vpContentMc = root.findViewById(R.id.vp_content_mc);
    }
}
