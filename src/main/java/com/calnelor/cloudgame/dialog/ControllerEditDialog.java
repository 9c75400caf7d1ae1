package com.calnelor.cloudgame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.calnelor.cloudgame.R;
import com.calnelor.cloudgame.http.bean.MyControllerBean;

/**
 * Asks the name of the key layout being saved. Save reports the bean (named) through onSave, or
 * onEdit when it is a layout saved before; close or cancel reports onCancel.
 */
public class ControllerEditDialog extends Dialog {
    /** The only mode: name and save a layout. */
    public static final int MODE = 0;

    public interface ActionCallback {
        void onSave(Object bean);

        void onEdit(Object bean);

        void onCancel();
    }

    public ControllerEditDialog(Context context, MyControllerBean bean, int mode, ActionCallback callback) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_config_name);
        setCancelable(false);
        EditText name = findViewById(R.id.id_input_keyboard_name);
        name.setText(bean.controllerName);
        View.OnClickListener cancel = v -> {
            dismiss();
            callback.onCancel();
        };
        findViewById(R.id.id_close_dialog).setOnClickListener(cancel);
        findViewById(R.id.id_cancel).setOnClickListener(cancel);
        findViewById(R.id.id_save).setOnClickListener(v -> {
            String text = name.getText().toString().trim();
            if (text.isEmpty()) {
                Toast.makeText(context, R.string.edit_name_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            bean.controllerName = text;
            dismiss();
            if (bean.controllerID > 0) {
                callback.onEdit(bean);
            } else {
                callback.onSave(bean);
            }
        });
    }
}
