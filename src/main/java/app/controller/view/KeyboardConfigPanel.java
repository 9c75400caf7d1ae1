/*
 * Coordinates the keyboard configuration UI. It opens the compose-key editor for a text bean,
 * shows the top bar through the KeyboardConfigController, and builds one of five bottom palettes
 * inside a dialog. Every palette and the compose editor receive the same InputConfigListener, so
 * whatever they create reaches one listener. The panel also passes itself into the compose editor.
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
import android.widget.TextView;

import com.calnelor.cloudgame.gameplay.KeyboardConfigController;
import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.model.KeyBoardModel;

import util.DensityUtil;
import util.DialogFactory;

public class KeyboardConfigPanel {

    public final Context context;
    public final FrameLayout container;
    public final KeyboardConfigController inputController;
    public final InputConfigListener callback;

    public KeyboardConfigPanel(
            Context context,
            FrameLayout container,
            KeyboardConfigController inputController,
            InputConfigListener callback
    ) {
        this.context = context;
        this.container = container;
        this.inputController = inputController;
        this.callback = callback;
    }


    /**
     * A new compose panel is built on every call. The controller is made visible only after the
     * panel has shown the model.
     */
    public void showKeyboardText(KeyBoardModel.KeyBoardTextBean model) {
        KeyboardComposeKeyPanel composeKeyPanel = new KeyboardComposeKeyPanel(context, container, this, callback);
        composeKeyPanel.showComposePanel(model);
        inputController.setVisible(true);
    }

    public void showTopBar() {
        inputController.show();
    }


    public void showBottomPanel(int type) {
        View childView = null;
        ViewGroup.LayoutParams layoutParams = null;
        ViewGroup parent = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_config_keyboard_bottom, null);
        TextView addTipView = parent.findViewById(R.id.id_config_keyboard_add_tip);
        // Three separate span objects are needed because setSpan with an already attached span
        // only moves that span's range instead of adding a second highlight.
        ForegroundColorSpan fSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.c_2BABE7));
        ForegroundColorSpan fSpan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.c_2BABE7));
        ForegroundColorSpan fSpan2= new ForegroundColorSpan(context.getResources().getColor(R.color.c_2BABE7));
        SpannableString spannableString = new SpannableString(context.getString(R.string.config_keyboard_add_tip));
        // Highlights the fixed character ranges 0 to 4, 9 to 11 and 16 to 21 of the tip string. If
        // a translation is shorter than 21 characters, setSpan throws, so translations must keep
        // the highlighted words at these offsets.
        spannableString.setSpan(fSpan, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(fSpan1,9, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(fSpan2, 16, 21, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        addTipView.setText(spannableString);
        // Type 1 keeps the palette's own layout params. Types 2 to 5 override the height to 156 dp
        // converted to pixels.
        switch (type) {
            case 1:
                ComposeKeyListener keyPalette = new ComposeKeyListener(context, callback);
                childView = keyPalette.createView(parent);
                layoutParams = childView.getLayoutParams();
                break;
            case 2:
                MouseKeyPanel mouseKeyPanel = new MouseKeyPanel(context, callback);
                childView = mouseKeyPanel.createView(parent);
                layoutParams = childView.getLayoutParams();
                layoutParams.height = DensityUtil.dpToPx(context, 156);
                break;
            case 3:
                MoveMouseKeyPanel moveMouseKeyPanel = new MoveMouseKeyPanel(context, callback);
                childView = moveMouseKeyPanel.createView(parent);
                layoutParams = childView.getLayoutParams();
                layoutParams.height = DensityUtil.dpToPx(context, 156);
                break;
            case 4:
                RockerButtonListener rockerKey = new RockerButtonListener(context, callback);
                childView = rockerKey.createView(parent);
                layoutParams = childView.getLayoutParams();
                layoutParams.height = DensityUtil.dpToPx(context, 156);
                break;

            case 5:
                HalfScreenRockerButtonListener halfScreenRockerKey = new HalfScreenRockerButtonListener(context, callback);
                childView = halfScreenRockerKey.createView(parent);
                layoutParams = childView.getLayoutParams();
                layoutParams.height = DensityUtil.dpToPx(context, 156);
                break;
        }
        // A type outside 1 to 5 leaves childView null and returns before any dialog is shown.
        if (childView == null) {
            return;
        }
        // The palette is added to the inflated tip layout, and that whole tree becomes the dialog
        // content.
        parent.addView(childView, layoutParams);
        DialogFactory.showDialog(parent);
    }
}
