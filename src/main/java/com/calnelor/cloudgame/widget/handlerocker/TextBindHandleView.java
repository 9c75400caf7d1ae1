package com.calnelor.cloudgame.widget.handlerocker;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.calnelor.cloudgame.gameplay.ConfigViewManager;

/**
 * The "LS" switch of a half-screen stick in lock mode. In play a tap turns it on or off; in the
 * gamepad editor a tap opens the stick's edit dialog.
 */
public class TextBindHandleView extends TextView {
    private boolean switchOn;
    private View.OnClickListener editModeClickListener;

    public TextBindHandleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(0x99000000);
        setText("LS开");
        setOnClickListener(v -> {
            if (ConfigViewManager.isVisible) {
                if (editModeClickListener != null) {
                    editModeClickListener.onClick(v);
                }
            } else {
                switchOn = !switchOn;
                setBackgroundColor(switchOn ? 0xFF2BABE7 : 0x99000000);
            }
        });
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public void setOnEditModeClickListener(View.OnClickListener listener) {
        editModeClickListener = listener;
    }
}
