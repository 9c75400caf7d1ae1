/*
 * Builds stick views on demand. addRocker creates a Rocker with the activity as context and places
 * it by margins, so the position takes effect in a RelativeLayout parent. Each Rocker keeps the
 * knob offset as a fraction of its radius, redraws from it and reports it on each touch step.
 */
package com.calnelor.cloudgame.widget.handlerocker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.controller.view.TouchCallback;
import input.InputHandler;

/**
 * The analog sticks of the touch gamepad layout. Each stick reports its deflection (-1..1, up is
 * positive y) with its stick type (13107 left, 17476 right) to a TouchCallback, and (0, 0) when
 * released.
 */
public class HandleRockerView {
    public final InputHandler inputHandler;
    public final FrameLayout root;
    public final Activity activity;

    public HandleRockerView(InputHandler inputHandler, FrameLayout root, Activity activity) {
        this.inputHandler = inputHandler;
        this.root = root;
        this.activity = activity;
    }

    /** Adds a stick of the given type at left/top (px) with the given size (px) to parent. */
    public View addRocker(ViewGroup parent, int type, int left, int top, int size, TouchCallback callback) {
        Rocker rocker = new Rocker(activity, type, callback);
        // Width and height are both size. onDraw and onTouchEvent rely on this by taking the
        // radius from the width alone.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.leftMargin = left;
        params.topMargin = top;
        parent.addView(rocker, params);
        return rocker;
    }

    static class Rocker extends View {
        private final int type;
        private final TouchCallback callback;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float knobX, knobY;

        Rocker(Context context, int type, TouchCallback callback) {
            super(context);
            this.type = type;
            this.callback = callback;
            // The alpha set here is replaced before each circle is drawn.
            paint.setColor(0x80FFFFFF);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float r = getWidth() / 2f;
            paint.setAlpha(80);
            canvas.drawCircle(r, r, r, paint);
            paint.setAlpha(160);
            // The knob is drawn at a third of the radius, offset from the centre by the stored
            // fraction times the radius.
            canvas.drawCircle(r + knobX * r, r + knobY * r, r / 3, paint);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float r = getWidth() / 2f;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    float dx = (event.getX() - r) / r, dy = (event.getY() - r) / r;
                    float len = (float) Math.hypot(dx, dy);
                    // Touches outside the circle are scaled back onto its edge: for size 200 (r
                    // 100), a touch at (250, 100) gives dx 1.5 and len 1.5, so dx becomes 1.
                    if (len > 1) {
                        dx /= len;
                        dy /= len;
                    }
                    knobX = dx;
                    knobY = dy;
                    // Screen y grows downward, so it is negated: a touch at the top centre gives
                    // dy -1 and reports 1.
                    callback.onTouchMove(dx, -dy, type);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    knobX = knobY = 0;
                    callback.onTouchMove(0, 0, type);
                    break;
                default:
                    // Other actions, such as extra pointers, change nothing and skip the redraw.
                    return true;
            }
            invalidate();
            return true;
        }
    }
}
