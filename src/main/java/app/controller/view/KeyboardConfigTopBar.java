/*
 * Builds the top bar shown while a key layout is edited and turns its taps into calls on a
 * KeyboardConfigController. show() must run first, because it stores the parent group and the
 * inflated root that updateAlphaVisibility and showAddMenu read. Close asks through a dialog
 * whether to save (action 10) or discard (action 12). Reset sends 11 and save sends 10. The add
 * button opens a popup whose entries either pick a key mode or start a composite key with
 * applyKeyText(null).
 */
package app.controller.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnelor.cloudgame.gameplay.BaseGamePlayActivity;
import com.calnelor.cloudgame.gameplay.KeyboardConfigController;
import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.yokaplayer.view.YokaCaptureGLSurfaceView;

import util.DensityUtil;
import util.DialogFactory;
import util.DialogUtils;

public class KeyboardConfigTopBar implements View.OnClickListener {
    public final KeyboardConfigController listener;
    public final Context context;
    public View rootView;
    public ViewGroup parentGroup;

    public KeyboardConfigTopBar(Context context, KeyboardConfigController listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Inflates with attachToRoot false, so the caller must add getRootView() to a parent itself;
     * group must contain a view with id_keyboard_root, because updateAlphaVisibility calls
     * getChildCount on it.
     */
    public void show(ViewGroup group) {
        parentGroup = group;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_config_keyboard_or_handle_top, group, false);
        rootView.findViewById(R.id.id_close_config).setOnClickListener(this);

        TextView tipView = rootView.findViewById(R.id.id_config_tip);

        // Two span objects are needed because setting the same span instance again on a text moves
        // it instead of adding a second highlight.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.c_2BABE7));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.c_2BABE7));
        SpannableString spannableString = new SpannableString(context.getString(R.string.config_keyboard_tip));
        // Highlights characters 4 to 8 and 14 to 18, since the end index is exclusive; the tip
        // string must be at least 19 characters long or setSpan throws IndexOutOfBoundsException.
        spannableString.setSpan(colorSpan, 4, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(colorSpan2, 14, 19, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        tipView.setText(spannableString);

        rootView.findViewById(R.id.id_add_key).setOnClickListener(this);
        rootView.findViewById(R.id.id_reset).setOnClickListener(this);
        rootView.findViewById(R.id.id_save).setOnClickListener(this);
        rootView.findViewById(R.id.id_change_alpha).setOnClickListener(this);

        // Runs after the click listeners are set and relies on parentGroup having just been
        // stored.
        updateAlphaVisibility();
    }


    public View getRootView() {
        return rootView;
    }

    /**
     * Save handler passed to the close dialog; it sends action 10, the same code the save button
     * sends directly.
     */
    public final void onSaveClick(View v) {
        listener.onAction(10);
    }

    /**
     * Discard handler passed to the close dialog; it sends action 12.
     */
    public final void onDiscardClick(View v) {
        listener.onAction(12);
    }


    /**
     * The popup is dismissed before acting, so every item closes it; id_add_keyboard gives mode 1,
     * id_add_mouse 2, id_move_and_mouse 3, id_add_rocker 4 and id_half_screen_joystick 5, while
     * the composite entry calls applyKeyText(null) instead of setting a mode.
     */
    public final void onAddItemClick(PopupWindow w, View v) {
        w.dismiss();
        int vid = v.getId();
        if (vid == R.id.id_add_keyboard) {
            listener.setKeyMode(1);
        } else if (vid == R.id.id_add_mouse) {
            listener.setKeyMode(2);
        } else if (vid == R.id.id_add_rocker) {
            listener.setKeyMode(4);
        } else if (vid == R.id.id_add_compose_keyboard) {
            listener.applyKeyText(null);
        } else if (vid == R.id.id_move_and_mouse) {
            listener.setKeyMode(3);
        } else if (vid == R.id.id_half_screen_joystick) {
            listener.setKeyMode(5);
        }
    }


    public final void showAddMenu() {
        // Inflated with a null parent, so the popup's own size applies: wrap-content width and a
        // height of 43 dp.
        View addMenuRoot = LayoutInflater.from(context).inflate(R.layout.popup_window_config_keyboard_add, null);
        PopupWindow popupWindow = new PopupWindow(addMenuRoot, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 43));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        // Anchored below the bar's root with an x offset of minus 7 dp and a y offset of 3 dp,
        // aligned by Gravity.END.
        popupWindow.showAsDropDown(rootView, -DensityUtil.dpToPx(context, 7), DensityUtil.dpToPx(context, 3), Gravity.END);
        // One shared listener captures this popup, so whichever item is chosen can dismiss it.
        View.OnClickListener click = v -> onAddItemClick(popupWindow, v);
        addMenuRoot.findViewById(R.id.id_add_keyboard).setOnClickListener(click);
        addMenuRoot.findViewById(R.id.id_add_mouse).setOnClickListener(click);
        addMenuRoot.findViewById(R.id.id_add_rocker).setOnClickListener(click);
        addMenuRoot.findViewById(R.id.id_add_compose_keyboard).setOnClickListener(click);
        addMenuRoot.findViewById(R.id.id_move_and_mouse).setOnClickListener(click);
        addMenuRoot.findViewById(R.id.id_half_screen_joystick).setOnClickListener(click);
    }


    // The alpha button is hidden when the key layer holds nothing but render views
    public void updateAlphaVisibility() {
        ViewGroup keyView = parentGroup.findViewById(R.id.id_keyboard_root);
        // Starts true so that an empty key layer also hides the button; the first child that is
        // not a capture view sets it false and ends the scan.
        boolean hasRender = true;
        for (int i = 0; i < keyView.getChildCount(); i++) {
            View v = keyView.getChildAt(i);
            if (v instanceof YokaCaptureGLSurfaceView) {
                hasRender = true;
            } else {
                hasRender = false;
                break;
            }
        }
        rootView.findViewById(R.id.id_change_alpha).setVisibility(hasRender ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Closing never leaves at once: it opens a dialog with save and exit labels, and
        // onSaveClick and onDiscardClick are passed to it in that order.
        if (id == R.id.id_close_config) {
            DialogUtils.show(DialogFactory.create(context, context.getString(R.string.edit_no_save),
                    context.getString(R.string.save), context.getString(R.string.exit),
                    context.getString(R.string.edit_no_save_tip), this::onSaveClick, this::onDiscardClick));
        } else if (id == R.id.id_add_key) {
            showAddMenu();
        } else if (id == R.id.id_reset) {
            listener.onAction(11);
        } else if (id == R.id.id_save) {
            listener.onAction(10);
        } else if (id == R.id.id_change_alpha) {
            // Only a BaseGamePlayActivity context can show the alpha dialog; with any other
            // context the tap does nothing.
            if (context instanceof BaseGamePlayActivity) {
                ((BaseGamePlayActivity) context).showAlphaDialog();
            }
        }
    }
}
