/*
 * Explains why a permission is needed. Title, text and image come from PermissionHelper, keyed by
 * permissionType, and the two buttons are reported through BaseDialog's callback.
 */
package com.calnelor.cloudgame.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelor.cloudgame.gameplay.R;

import app.permission.PermissionHelper;

public class PermissionGuideDialog extends BaseDialog implements View.OnClickListener {
    public int permissionType;

    public PermissionGuideDialog(Context context, int permissionType) {
        // No callback is given here, so setCallback must be called first or taps do nothing.
        // Neither button dismisses the dialog, so the callback must do it.
        super(context, null);
        this.permissionType = permissionType;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_confirm) {
            notifyConfirm();
        } else if (id == R.id.tv_cancel) {
            notifyCancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_guide);

        TextView titleTV = (TextView) findView(TextView.class, R.id.tv_title);
        titleTV.setText(PermissionHelper.titles.get(permissionType));

        TextView contentTV = (TextView) findView(TextView.class, R.id.tv_content);
        contentTV.setText(PermissionHelper.contents.get(permissionType));

        ImageView permissionImgView = (ImageView) findView(ImageView.class, R.id.iv_permission);
        permissionImgView.setImageResource(PermissionHelper.icons.get(permissionType));

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }
}
