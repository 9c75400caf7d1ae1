/*
 * Lets the user build one combination key from up to three handle keys. showPanel inflates a key
 * picker and a top bar with three slots, and it must run before any slot refresh because it
 * creates the slot arrays. Picked keys arrive in onHandleConfigChanged, are stored in selectedKeys
 * and drawn by refreshSlots; tapping a filled slot removes that key. On confirm, the key texts are
 * joined with "+" and the first scan code and property of each key are copied into composeBean,
 * which then goes to the bottom panel's key-config listener. Cancel only detaches the two views.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.model.HandleModel;
import com.calnelor.cloudgame.http.model.KeyBoardModel;

import java.util.ArrayList;
import java.util.List;

public class ComposeKeyPanel implements InputConfigListener {

    /**
     * These three arrays each have three entries, all filled in showPanel from the top bar; index
     * i of each array belongs to slot i. They stay null until showPanel runs.
     */
    public ImageView[] deleteButtons;
    public TextView[] keyLabels;
    public FrameLayout[] keySlots;
    public final Context context;
    public final FrameLayout container;
    /**
     * This is the combination bean handed out on confirm. The constructor gives it position 35,35,
     * size 58x58, text size "12f" and an empty scan code list. The same instance is reused on
     * every confirm.
     */
    public HandleModel.KeyBean composeBean = new HandleModel.KeyBean();

    /**
     * Holds the picked keys as HandleModel.KeyBean in slot order. onHandleConfigChanged keeps the
     * list at three keys or fewer, which matches the three slot arrays.
     */
    public List selectedKeys = new ArrayList();
    public ConfigBottomPanel callback;

    public ComposeKeyPanel(Context context, FrameLayout container, ConfigBottomPanel callback) {
        this.context = context;
        this.container = container;
        this.callback = callback;

        composeBean.x = 35;
        composeBean.y = 35;
        composeBean.width = 58;
        composeBean.height = 58;

        composeBean.scanCodeArray = new ArrayList<>();
        composeBean.textSize = "12f";
    }

    public final void removeKey(View v) {
        // The tag is the slot index that refreshSlots set. Unboxing it to int makes
        // List.remove(int) remove by position, not by object. Later keys shift left and are
        // relabelled: removing slot 0 of [A, B] leaves B in slot 0.
        int index = (Integer) v.getTag();
        selectedKeys.remove(index);
        refreshSlots();
    }

    public final void onCancelAdd(ViewGroup dialog, View other, View v) {
        // Detaches the picker and the top bar and refreshes the bottom panel. selectedKeys and
        // composeBean are left untouched.
        container.removeView(dialog);
        container.removeView(other);
        callback.refresh();
    }

    public final void onConfirmAdd(ViewGroup dialog, View other, View v) {
        // When nothing is selected, only a toast appears and both views stay attached.
        if (selectedKeys.size() > 0) {
            container.removeView(dialog);
            container.removeView(other);
            callback.refresh();

            // 拼接选中的按键
            StringBuilder keyText = new StringBuilder();
            // propertyArray is sized to the selection. Only element 0 of each key's scanCodeArray
            // and propertyArray is read, so every selected key must carry at least one of each.
            composeBean.propertyArray = new String[selectedKeys.size()];
            for (int i = 0; i < selectedKeys.size(); i++) {
                keyText.append(((HandleModel.KeyBean) selectedKeys.get(i)).text);
                // The separator goes only between items. Keys A, B and C give "A+B+C"; a single
                // key A gives "A".
                if (i != selectedKeys.size() - 1) {
                    keyText.append("+");
                }

                composeBean.scanCodeArray.add(((HandleModel.KeyBean) selectedKeys.get(i)).scanCodeArray.get(0));
                composeBean.propertyArray[i] = ((HandleModel.KeyBean) selectedKeys.get(i)).propertyArray[0];
            }

            composeBean.text = keyText.toString();

            callback.getKeyConfigCallback().onHandleConfigChanged(composeBean);

        } else {
            Toast.makeText(context, "请选择组合键", Toast.LENGTH_SHORT).show();
        }
    }

    // 刷新组合键槽
    public final void refreshSlots() {
        // The loop runs over the three slots, not over the list, so slots past the list end are
        // cleared. A filled slot gets a visible delete icon, the key text, its index as tag and a
        // click handler that removes it.
        for (int i = 0; i < keySlots.length; i++) {
            if (selectedKeys.size() > i) {
                deleteButtons[i].setVisibility(View.VISIBLE);
                keyLabels[i].setText(((HandleModel.KeyBean) selectedKeys.get(i)).text);
                keySlots[i].setTag(i);
                // 移除按键
                keySlots[i].setOnClickListener(v -> removeKey(v));
            } else {
                deleteButtons[i].setVisibility(View.GONE);
                keyLabels[i].setText("");
                // Clearing the listener stops a click on an empty slot from calling removeKey with
                // an index the list no longer has.
                keySlots[i].setOnClickListener(null);
            }
        }
    }


    public void showPanel() {
        ViewGroup dialogView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_config_compose_bottom, container, false);
        TextView tipText = dialogView.findViewById(R.id.id_config_compose_tip);
        // Two span objects are needed because setting the same span object again moves it rather
        // than adding a second one.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.c_00FFCE));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.c_00FFCE));
        SpannableString spannableString = new SpannableString(context.getString(R.string.config_compose_tip));
        // Colours characters 0-1 and character 17 of the tip text. The string must be at least 18
        // characters long, or setSpan throws.
        spannableString.setSpan(colorSpan, 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(colorSpan2, 17, 18, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tipText.setText(spannableString);

        // The picker is built with argument 2 and is given this panel; picked keys are collected
        // in onHandleConfigChanged.
        View keyView = new HandleConfigController(context, this).createView(dialogView, 2);
        dialogView.addView(keyView);

        // 顶部组合键栏
        View topBar = LayoutInflater.from(context).inflate(R.layout.layout_config_compose_top, container, false);
        topBar.findViewById(R.id.id_cancel_add).setOnClickListener(v -> this.onCancelAdd(dialogView, topBar, v));
        topBar.findViewById(R.id.id_confirm_add).setOnClickListener(v -> this.onConfirmAdd(dialogView, topBar, v));
        keySlots = new FrameLayout[]{
                topBar.findViewById(R.id.fl_compose_key_1),
                topBar.findViewById(R.id.fl_compose_key_2),
                topBar.findViewById(R.id.fl_compose_key_3)
        };
        keyLabels = new TextView[]{
                topBar.findViewById(R.id.id_compose_key_1),
                topBar.findViewById(R.id.id_compose_key_2),
                topBar.findViewById(R.id.id_compose_key_3)
        };
        deleteButtons = new ImageView[]{
                topBar.findViewById(R.id.id_compose_delete_1),
                topBar.findViewById(R.id.id_compose_delete_2),
                topBar.findViewById(R.id.id_compose_delete_3)
        };
        // The top bar is added after the picker, so it is drawn over it.
        container.addView(dialogView);
        container.addView(topBar);
    }

    @Override
    public void onKeyboardConfigChanged(KeyBoardModel.KeyBoardBaseBean infoBean) {

    }

    @Override
    public void onHandleConfigChanged(HandleModel.HandleBaseBean infoBean) {

        // At three picks, only the toast shows and nothing is added, so the list never outgrows
        // the slots. Beans that are not KeyBean are dropped, but the slots are still redrawn.
        if (selectedKeys.size() >= 3) {
            Toast.makeText(context, R.string.config_compose_max_tip, Toast.LENGTH_SHORT).show();
        } else {
            if (infoBean instanceof HandleModel.KeyBean){
                selectedKeys.add(infoBean);
            }
            refreshSlots();
        }
    }
}
