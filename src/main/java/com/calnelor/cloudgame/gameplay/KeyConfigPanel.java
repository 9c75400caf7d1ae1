/*
 * Builds the top bar shown while editing key or handle layouts and turns its clicks into calls on
 * the owning ConfigViewManager or on two listeners. attachTo inflates the bar without adding it,
 * colours two ranges of the tip text and routes every button to onClick; the owner adds the view.
 * Close asks in a dialog whether to save (SaveListener) or exit (action 3). Reset sends action 2,
 * and the add-key and combination-key buttons switch the owner's bottom panel to modes 1 and 2.
 * The alpha button shows only when the keyboard root holds a view other than the video surface.
 */
package com.calnelor.cloudgame.gameplay;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnelor.yokaplayer.view.YokaCaptureGLSurfaceView;

import util.DialogFactory;
import util.DialogUtils;

public class KeyConfigPanel implements View.OnClickListener {
    private final Context context;
    private final ConfigViewManager owner;
    private View root;
    private KeyConfigListener listener;
    private ViewGroup parentContainer;
    private SaveListener saveListener;

    public KeyConfigPanel(Context context, ConfigViewManager owner) {
        this.context = context;
        this.owner = owner;
    }

    public void attachTo(ViewGroup container) {

        this.parentContainer = container;
        // Passing false uses the container only for layout parameters; ConfigViewManager.attach
        // adds the view later.
        root = LayoutInflater.from(context).inflate(R.layout.layout_config_keyboard_or_handle_top, container, false);

        View backView = root.findViewById(R.id.id_close_config);
        backView.setOnClickListener(this);

        TextView configTip = root.findViewById(R.id.id_config_tip);

        // Two span objects are needed because setting the same span again would move it rather
        // than add a second range.
        ForegroundColorSpan msgSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.c_2BABE7));
        ForegroundColorSpan msgSpan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.c_2BABE7));

        SpannableString str = new SpannableString(context.getString(R.string.config_keyboard_tip));

        // The spans cover characters 4 to 8 and 14 to 18, since the end index is exclusive. The
        // tip string must be at least 19 characters long or setSpan throws.
        str.setSpan(msgSpan, 4, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);  //设置字体颜色
        str.setSpan(msgSpan1, 14, 19, Spannable.SPAN_INCLUSIVE_INCLUSIVE);  //设置字体颜色

        configTip.setText(str);

        root.findViewById(R.id.tv_add_combinations_key).setVisibility(View.VISIBLE);
        root.findViewById(R.id.id_add_key).setOnClickListener(this);
        root.findViewById(R.id.id_reset).setOnClickListener(this);
        root.findViewById(R.id.id_save).setOnClickListener(this);
        root.findViewById(R.id.id_change_alpha).setOnClickListener(this);
        root.findViewById(R.id.tv_add_combinations_key).setOnClickListener(this);

        // Sets the alpha button's initial state from the views already in the container.
        updateAlphaVisibility();

    }

    public View getView() {
        return root;
    }

    /**
     * Called by the dialog's save choice; it has the same effect as the id_save button.
     */
    private void notifySave(View v) {
        if (saveListener != null) {
            saveListener.onSave();
        }
    }

    private void notifyExit(View v) {
        if (listener != null) {
            listener.onAction(3);
        }
    }

    public void setActionListener(KeyConfigListener listener) {
        this.listener = listener;
    }

    public void setSaveListener(SaveListener saveListener) {
        this.saveListener = saveListener;
    }

    /**
     * Needs attachTo to have run and the container to hold id_keyboard_root. The first child that
     * is not a YokaCaptureGLSurfaceView makes the button VISIBLE and ends the loop. With only the
     * surface present it stays GONE.
     */
    public void updateAlphaVisibility() {

        ViewGroup keyboardLayout = parentContainer.findViewById(R.id.id_keyboard_root);
        int count = keyboardLayout.getChildCount();
        int visibility = View.GONE;

        for (int i = 0; i < count; i++) {
            View child = keyboardLayout.getChildAt(i);
            if (child instanceof YokaCaptureGLSurfaceView) {
                continue;
            } else {
                visibility = View.VISIBLE;
                break;
            }
        }
        root.findViewById(R.id.id_change_alpha).setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_close_config) {
            DialogUtils.show(DialogFactory.createConfirmDialog(context, context.getString(R.string.edit_no_save), context.getString(R.string.save), context.getString(R.string.exit), context.getString(R.string.edit_no_save_tip), this::notifySave, this::notifyExit));
        } else if (id == R.id.id_add_key) {
            owner.setMode(1);
        } else if (id == R.id.id_reset) {
            if (listener != null) {
                listener.onAction(2);
            }
        } else if (id == R.id.id_save) {
            if (saveListener != null) {
                saveListener.onSave();
            }
        } else if (id == R.id.id_change_alpha) {
            // The alpha dialog opens only when the panel is hosted by a BaseGamePlayActivity.
            if (context instanceof BaseGamePlayActivity) {
                ((BaseGamePlayActivity) context).showAlphaDialog();
            }
        } else if (id == R.id.tv_add_combinations_key) {
            // Switches the bottom panel to combination mode and then removes this bar.
            owner.setMode(2);
            owner.hide();
        }
    }

    public interface KeyConfigListener {
        void onAction(int action);
    }

    public interface SaveListener {
        void onSave();
    }
}
