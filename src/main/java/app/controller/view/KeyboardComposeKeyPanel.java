/*
 * Shows the combination-key editor as two overlays on container. The bottom view holds a
 * MouseKeyPanel and a ComposeKeyListener, and the top view holds three key slots with confirm and
 * cancel buttons. Each pick reported back to this object is appended to composeBean and shown in
 * the first free slot, and deleting a slot takes its key out again. Confirm also writes the joined
 * commands into text, while cancel resends originalBean when one was loaded. showComposePanel must
 * run before any pick arrives, because the slot views stay null until it binds them.
 */
package app.controller.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelor.cloudgame.ObjectCloner;
import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.model.HandleModel;
import com.calnelor.cloudgame.http.model.KeyBoardModel;

import java.util.ArrayList;

/**
 * Builds a combination key of up to three keys. It collects key and mouse picks reported back to
 * it as an InputConfigListener, and sends the result to the outer listener on confirm.
 */
public class KeyboardComposeKeyPanel implements InputConfigListener {
    public final Context context;
    public final FrameLayout container;
    /**
     * Only its showTopBar is used, to bring the top bar back when confirm or cancel closes the
     * overlay.
     */
    public final KeyboardConfigPanel callback;
    public final InputConfigListener listener;
    /**
     * scanCodeArray and command are parallel lists: index i of each describes the same key. The
     * three-key limit is checked on scanCodeArray.
     */
    public KeyBoardModel.KeyBoardTextBean composeBean = new KeyBoardModel.KeyBoardTextBean();
    /**
     * Set only by loadComposeBean. It stays null when a new key is being composed, so cancel then
     * sends nothing.
     */
    public KeyBoardModel.KeyBoardTextBean originalBean;

    public KeyboardComposeKeyPanel(Context context, FrameLayout container, KeyboardConfigPanel callback, InputConfigListener listener) {
        this.context = context;
        this.container = container;
        this.listener = listener;
        this.callback = callback;
        initComposeBean();
    }

    /**
     * Removes both overlay views before restoring the top bar. Resending originalBean lets an
     * edited key fall back to the state it had before editing.
     */
    private void onCancelCompose(ViewGroup bottomView, View topView, View anchor) {
        container.removeView(bottomView);
        container.removeView(topView);
        callback.showTopBar();
        if (originalBean != null) {
            listener.onKeyboardConfigChanged(originalBean);
        }
    }

    private void onConfirmCompose(ViewGroup bottomView, View topView, View anchor) {
        container.removeView(bottomView);
        container.removeView(topView);
        callback.showTopBar();
        // Joins the commands with '+' and adds no separator after the last one. For example, ["A",
        // "B", "C"] gives "A+B+C", a single entry stands alone, and an empty list gives an empty
        // text.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < composeBean.command.size(); i++) {
            builder.append(composeBean.command.get(i));
            if (i != composeBean.command.size() - 1) {
                builder.append("+");
            }
        }
        composeBean.text = builder.toString();
        listener.onKeyboardConfigChanged(composeBean);
    }

    @Override
    public void onKeyboardConfigChanged(KeyBoardModel.KeyBoardBaseBean bean) {
        // The size check runs before the type check, so once three keys are held, any pick of
        // either kind only shows the limit toast.
        if (composeBean.scanCodeArray.size() == 3) {
            Toast.makeText(context, R.string.config_compose_max_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        if (bean instanceof KeyBoardModel.KeyBoardTextBean) {
            KeyBoardModel.KeyBoardTextBean textBean = (KeyBoardModel.KeyBoardTextBean) bean;
            // Only the first scan code and the first command of a picked text bean are taken, so a
            // picked combination adds just its first key.
            composeBean.scanCodeArray.add(textBean.scanCodeArray.get(0));
            composeBean.command.add(textBean.command.get(0));
            showComposeKey(textBean.scanCodeArray.get(0), textBean.command.get(0));
        }
        else if (bean instanceof KeyBoardModel.KeyBoardMouseBean) {
            KeyBoardModel.KeyBoardMouseBean mouseBean = (KeyBoardModel.KeyBoardMouseBean) bean;
            composeBean.scanCodeArray.add(mouseBean.scanCode);
            composeBean.command.add(mouseBean.command);
            showComposeKey(mouseBean.scanCode, mouseBean.command);
        }
    }

    @Override
    public void onHandleConfigChanged(HandleModel.HandleBaseBean bean) {
        // ignore
    }

    public FrameLayout composeSlot1;
    public FrameLayout composeSlot2;
    public FrameLayout composeSlot3;
    public ImageView composeDeleteView1;
    public ImageView composeDeleteView2;
    public ImageView composeDeleteView3;
    public TextView composeKeyView1;
    public TextView composeKeyView2;
    public TextView composeKeyView3;
    /**
     * scanCode is an Integer, so List.remove treats it as an object to match, not as an index. The
     * first equal entry is removed, so removing 4 from [4, 5] leaves [5]. command is matched the
     * same way by its text.
     */
    public final void clearComposeKey(ImageView deleteView, TextView keyView, Integer scanCode, String command) {
        // A free slot keeps its old click listener; its key is already gone from composeBean.
        if (deleteView.getVisibility() == View.GONE) {
            return;
        }
        deleteView.setVisibility(View.GONE);
        keyView.setBackgroundResource(R.mipmap.normal_keyboard_background);
        keyView.setText("");
        composeBean.scanCodeArray.remove(scanCode);
        composeBean.command.remove(command);
    }

    public final void onDeleteKey1(int scanCode, String text, View v) {
        clearComposeKey(composeDeleteView1, composeKeyView1, scanCode, text);
    }

    public final void onDeleteKey2(int scanCode, String text, View v) {
        clearComposeKey(composeDeleteView2, composeKeyView2, scanCode, text);
    }

    public final void onDeleteKey3(int scanCode, String text, View v) {
        clearComposeKey(composeDeleteView3, composeKeyView3, scanCode, text);
    }

    /**
     * A slot counts as taken while its delete icon is visible. Slots are tried from 1 to 3 and the
     * first free one wins, so if slot 1 is cleared while slots 2 and 3 are taken, the next key
     * goes into slot 1. The click listener captures this key's scan code and text for deletion,
     * and null is returned when all three slots are full.
     */
    public final TextView allocateComposeKey(int scanCode, String text) {
        if (composeDeleteView1.getVisibility() == View.GONE) {
            composeDeleteView1.setVisibility(View.VISIBLE);
            composeSlot1.setOnClickListener(v -> onDeleteKey1(scanCode, text, v));
            return composeKeyView1;
        } else if (composeDeleteView2.getVisibility() == View.GONE) {
            composeDeleteView2.setVisibility(View.VISIBLE);
            composeSlot2.setOnClickListener(v -> onDeleteKey2(scanCode, text, v));
            return composeKeyView2;
        } else if (composeDeleteView3.getVisibility() == View.GONE) {
            composeDeleteView3.setVisibility(View.VISIBLE);
            composeSlot3.setOnClickListener(v -> onDeleteKey3(scanCode, text, v));
            return composeKeyView3;
        } else {
            return null;
        }
    }

    /**
     * Sets the default placement and size for a new combination key, with fresh empty lists so
     * picks start from nothing.
     */
    public final void initComposeBean() {
        composeBean.x = 35;
        composeBean.y = 35;
        composeBean.width = 58;
        composeBean.height = 58;
        composeBean.typePress = 0;
        composeBean.scanCodeArray = new ArrayList<>();
        composeBean.command = new ArrayList<>();
    }

    public final void showComposeKey(int scanCode, String text) {
        TextView keyView = allocateComposeKey(scanCode, text);
        if (keyView == null) {
            return;
        }
        // Clears any label left by an earlier key, so an icon-only key shows no stale text.
        keyView.setText("");
        // 79-82 are the HID scan codes of the arrow keys, 10000-10004 stand for mouse buttons and wheel
        if (scanCode == 80) {
            keyView.setBackgroundResource(R.mipmap.config_keyboard_left_normal);
        }
        else if (scanCode == 82) {
            keyView.setBackgroundResource(R.mipmap.config_keyboard_up_normal);
        }
        else if (scanCode == 79) {
            keyView.setBackgroundResource(R.mipmap.config_keyboard_right_normal);
        }
        else if (scanCode == 81) {
            keyView.setBackgroundResource(R.mipmap.config_keyboard_down_normal);
        }
        else if (scanCode == 10000) {
            keyView.setBackgroundResource(R.mipmap.icon_normal_left_mouse);
        }
        else if (scanCode == 10001) {
            keyView.setBackgroundResource(R.mipmap.icon_normal_right_mouse);
        }
        else if (scanCode == 10002) {
            keyView.setBackgroundResource(R.mipmap.icon_config_wheel_up);
        }
        else if (scanCode == 10003) {
            keyView.setBackgroundResource(R.mipmap.icon_config_wheel_down);
        }
        else if (scanCode == 10004) {
            keyView.setBackgroundResource(R.mipmap.icon_config_wheel_middle);
        }
        else {
            // Any other code is drawn as a plain key labelled with its command text.
            keyView.setBackgroundResource(R.mipmap.normal_keyboard_background);
            keyView.setText(text);
        }
    }

    /**
     * Edits happen on the copy returned by ObjectCloner, so originalBean stays unchanged for
     * cancel. Each stored key is placed through showComposeKey, which needs the slot views to be
     * bound. A bean with more than three keys keeps the extra keys in its lists, but they have no
     * slot to show in.
     */
    public final void loadComposeBean(KeyBoardModel.KeyBoardTextBean bean) {
        if (bean == null) {
            return;
        }
        originalBean = bean;
        composeBean = ObjectCloner.INSTANCE.cloneObj(bean);
        for (int i = 0; i < composeBean.scanCodeArray.size(); i++) {
            showComposeKey(composeBean.scanCodeArray.get(i), composeBean.command.get(i));
        }
    }

    public void showComposePanel(KeyBoardModel.KeyBoardTextBean bean) {
        ViewGroup bottomView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_config_compose_bottom, container, false);
        TextView tipView = bottomView.findViewById(R.id.id_config_compose_tip);
        // Two separate span objects are used because attaching the same span instance twice moves
        // it instead of applying it twice.
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.c_2BABE7));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.c_2BABE7));
        SpannableString spannableString = new SpannableString(context.getString(R.string.config_compose_tip));
        spannableString.setSpan(colorSpan1, 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);//第1，2个字体颜色不同
        //第18个字体颜色不同
        spannableString.setSpan(colorSpan2, 17, 18, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tipView.setText(spannableString);
        // Both inner panels get this object as their listener, so their picks arrive in
        // onKeyboardConfigChanged.
        ComposeKeyListener composeKeyListener = new ComposeKeyListener(context, this);
        MouseKeyPanel mouseKeyPanel = new MouseKeyPanel(context, this);
        bottomView.addView(mouseKeyPanel.createView(bottomView));
        bottomView.addView(composeKeyListener.createView(bottomView));
        View composeTopRoot = LayoutInflater.from(context).inflate(R.layout.layout_config_compose_top, container, false);
        composeTopRoot.findViewById(R.id.id_cancel_add).setOnClickListener(v -> onCancelCompose(bottomView, composeTopRoot, v));
        composeSlot1 = composeTopRoot.findViewById(R.id.fl_compose_key_1);
        composeSlot2 = composeTopRoot.findViewById(R.id.fl_compose_key_2);
        composeSlot3 = composeTopRoot.findViewById(R.id.fl_compose_key_3);
        composeKeyView1 = composeTopRoot.findViewById(R.id.id_compose_key_1);
        composeKeyView2 = composeTopRoot.findViewById(R.id.id_compose_key_2);
        composeKeyView3 = composeTopRoot.findViewById(R.id.id_compose_key_3);
        composeDeleteView1 = composeTopRoot.findViewById(R.id.id_compose_delete_1);
        composeDeleteView2 = composeTopRoot.findViewById(R.id.id_compose_delete_2);
        composeDeleteView3 = composeTopRoot.findViewById(R.id.id_compose_delete_3);
        composeTopRoot.findViewById(R.id.id_confirm_add).setOnClickListener(v -> onConfirmCompose(bottomView, composeTopRoot, v));
        // The bottom view is added first, so the top view is drawn above it.
        container.addView(bottomView);
        container.addView(composeTopRoot);
        loadComposeBean(bean);
    }
}
