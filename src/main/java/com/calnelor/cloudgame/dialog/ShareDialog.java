/*
 * Shows an alert dialog with a caller-given message and four actions: open a help page, open the
 * system display settings, run a caller-supplied switch listener, or cancel. show inflates the
 * layout, creates and shows the dialog, and then binds the text and click handlers. Every action
 * except the help link dismisses the dialog.
 */
package com.calnelor.cloudgame.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calnelor.cloudgame.gameplay.R;

import util.DialogUtils;

public class ShareDialog {



    public String message;

    public View.OnClickListener switchListener;

    public ShareDialog(String message, View.OnClickListener switchListener) {
        this.message = message;
        this.switchListener = switchListener;
    }

    public void show(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_refresh_setting_hint, null);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        // The dialog is shown before its views are filled. The views already exist once inflated,
        // so setting text and listeners afterwards still takes effect.
        DialogUtils.show(dialog);

        ((TextView)view.findViewById(R.id.tv_content)).setText(message);

        TextView cancelTv = view.findViewById(R.id.tv_cancel);
        TextView switchTv = view.findViewById(R.id.tv_to_switch);
        TextView settingTv = view.findViewById(R.id.tv_sure);

        View howToSetTV = view.findViewById(R.id.tv_how_to_set);
        // The help link leaves the dialog open, so the user comes back to it after viewing the
        // page.
        howToSetTV.setOnClickListener(v -> openHelpDocument(context, v));


        switchTv.setOnClickListener(v -> confirmSwitch(dialog, v));

        settingTv.setOnClickListener(v -> openDisplaySettings(dialog, context, v));

        cancelTv.setOnClickListener(v -> dismissDialog(dialog, v));
    }

    public static void openHelpDocument(Context context, View v) {
        Uri uri = Uri.parse("https://help.example/doc/refresh-setting");
        //指定action为ACTION_VIEW
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        context.startActivity(intent);
    }

    public static void openDisplaySettings(AlertDialog dialog, Context context, View v) {
        dialog.dismiss();
        // ACTION_DISPLAY_SETTINGS opens the system display settings screen; the dialog was
        // dismissed just before.
        Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
        context.startActivity(intent);
    }

    public static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * The dialog is dismissed before switchListener runs, so the listener never sees it open.
     * switchListener must be non-null or this throws.
     */
    public final void confirmSwitch(AlertDialog dialog, View v){
        dialog.dismiss();
        switchListener.onClick(v);
    }
}
