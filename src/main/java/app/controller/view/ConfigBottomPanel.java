/*
 * Opens controller configuration screens from a stored context, config view manager, keyboard
 * layer and input-config listener. showConfig either wraps a HandleConfigController view in a
 * bottom-layout dialog through DialogFactory, or gives the keyboard layer and this panel to a
 * ComposeKeyPanel. refresh re-attaches the config view manager.
 */
package app.controller.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calnelor.cloudgame.gameplay.ConfigViewManager;
import com.calnelor.cloudgame.gameplay.R;

import util.DialogFactory;

public class ConfigBottomPanel {

    public final InputConfigListener host;
    public final FrameLayout container;
    public final Context context;
    public final ConfigViewManager configViewManager;

    public ConfigBottomPanel(Context context, ConfigViewManager configViewManager, FrameLayout keyboardLayer, InputConfigListener listener) {
        this.context = context;
        this.configViewManager = configViewManager;
        this.container = keyboardLayer;
        this.host = listener;
    }

    public InputConfigListener getKeyConfigCallback() {
        return host;
    }

    public void refresh() {
        configViewManager.attach();
    }

    /**
     * Index 1 shows the handle item in a dialog. Index 2 opens ComposeKeyPanel and shows no
     * dialog here. Any other index shows nothing.
     */
    public void showConfig(int index) {

        // The layout is inflated and its tip coloured before the index is checked. For index 2 and
        // for unknown indexes, this work is done and then thrown away.
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.layout_config_handle_bottom, null);

        View configView = null;

        TextView addTip = contentView.findViewById(R.id.id_config_handle_add_tip);
        // Three separate span objects are needed because a span instance can sit on a Spannable
        // only once. Setting the same object again moves it instead of adding a range.
        ForegroundColorSpan spanBlue0 = new ForegroundColorSpan(context.getResources().getColor(R.color.c_2BABE7));
        ForegroundColorSpan spanBlue1 = new ForegroundColorSpan(context.getResources().getColor(R.color.c_2BABE7));
        ForegroundColorSpan spanBlue2 = new ForegroundColorSpan(context.getResources().getColor(R.color.c_2BABE7));
        SpannableString s = new SpannableString(context.getString(R.string.config_keyboard_add_tip));
        // The offsets are fixed character positions. config_keyboard_add_tip must be at least 21
        // characters long, or setSpan throws IndexOutOfBoundsException. Rewording the string means
        // moving these ranges too.
        s.setSpan(spanBlue0, 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        s.setSpan(spanBlue1, 9, 11, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        s.setSpan(spanBlue2, 16, 21, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        addTip.setText(s);

        ViewGroup.LayoutParams lp = null;
        switch (index) {
            case 1:
                HandleConfigController handleConfig = new HandleConfigController(context, host);
                configView = handleConfig.createView(contentView, 1);
                lp = configView.getLayoutParams();
                break;
            case 2:
                new ComposeKeyPanel(context, container, this).showPanel();
                break;
            default:
                break;
        }

        // Only index 1 yields a view here. Returning early stops index 2 and unknown indexes from
        // opening an empty dialog.
        if (configView == null) {
            return;
        }

        contentView.addView(configView, lp);

        DialogFactory.show(contentView);
    }
}
