/*
 * Full-screen, undimmed loading overlay for an Activity, showing msg next to a continuously
 * spinning progress view. On creation it sets the layout, sizes the window to the display, writes
 * the message and starts the rotation animation.
 */
package com.calnelor.cloudgame.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnelor.cloudgame.gameplay.R;

public class LoadingDialog extends Dialog {

    public Point size = new Point();
    public Activity activity = null;
    public TextView textView;
    /**
     * Read only in onCreate, so a new message must be set before the dialog is first shown.
     */
    public String msg = "加载中...";
    public Handler handler=new Handler(Looper.getMainLooper());
    public ProgressBar progress;

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    public LoadingDialog(Activity activity) {
        super(activity, R.style.LoginDialog);
        this.activity = activity;
    }


    public final void adjustWindow() {
        {
            Window window = this.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            lp.y = 0;
            // A dim amount of 0 leaves the content behind the overlay undarkened.
            lp.dimAmount = 0;

            Display display = activity.getWindowManager().getDefaultDisplay();

            try {
                // If getSize is not available at runtime, the older getWidth and getHeight calls
                // supply the display size.
                display.getSize(size);
            } catch (NoSuchMethodError e) {
                size.x = display.getWidth();
                size.y = display.getHeight();
            }

            lp = window.getAttributes();
            lp.width = size.x;
            lp.height = size.y;
            window.setAttributes(lp);
            // Back can cancel the overlay, but a touch outside it cannot.
            this.setCancelable(true);
            this.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.dialog_loading);
        adjustWindow();
        textView=findViewById(R.id.text);
        textView.setText(msg);
        progress=findViewById(R.id.icon);

        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.common_loading);
        // A linear interpolator keeps the rotation speed even, with no easing at each repeat.
        animation.setInterpolator(new LinearInterpolator());
        progress.startAnimation(animation);

    }

    @Override
    public void show() {
        // progress is null until onCreate has run, which happens on the first show. After that,
        // each show makes it visible again.
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        super.show();
    }


}
