/*
 * Builds KeyView widgets in a RelativeLayout from a fetched KeyBoardListBean, and turns the
 * overlay's widgets back into a bean to save. addAll clones each bean, and addKey creates a widget
 * tagged with that clone, picking a PlayTouch (press, MoveMouse or Stick) by the bean's class.
 * requestKeyboard later walks the overlay's children, reads each tagged widget's position back
 * through box, and files the bean by class with add. place and box convert between pixel margins
 * and the stored reference coordinates, so a layout saved after dragging reloads where it was
 * left.
 */
package com.calnelor.cloudgame.gameplay;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnelor.cloudgame.ObjectCloner;
import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseHttpRes;
import com.calnelor.cloudgame.http.bean.MyControllerBean;
import com.calnelor.cloudgame.http.model.KeyBoardModel;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.controller.view.ConfigChangeListener;
import e4.ApiClient;
import e4.ErrorInfo;
import e4.ResultCallback;
import image.BitmapListener;
import retrofit2.Call;
import sensor.ControlEventListener;
import util.DensityUtil;
import util.DialogUtils;

/**
 * Builds keyboard layouts as views over the stream (keys, combination keys, mouse keys, mouse-move
 * keys, sticks) and saves the layout in the overlay to the server. Each view keeps its bean as its
 * tag; while KeyboardConfigController.isShowing the views are edited (drag, tap: resize/delete),
 * otherwise they send their keys to the ConfigChangeListener. Apply mode 2 draws a thumbnail, 3
 * shows the layout in the preview layout, other modes put it in the overlay.
 */
public class KeyboardLayoutController {
    /**
     * Shared serializer; the list bean goes to saveController as one JSON string.
     */
    static final Gson GSON = new Gson();
    /** Key codes pressed by a stick pushed up, left, down, right: W A S D, or the arrow keys. */
    private static final int[][] STICK_KEYS = {{26, 4, 22, 7}, {82, 80, 81, 79}};

    private final Context context;
    /**
     * Receives every key toggle and, only if it also implements ControlEventListener, the relative
     * mouse moves from MoveMouse.
     */
    private final ConfigChangeListener listener;
    /**
     * The overlay: requestKeyboard saves, and clear removes, only its children tagged with a key
     * bean; other children are left alone.
     */
    private final RelativeLayout keyboardLayout;
    /**
     * Target for apply mode 3, emptied completely before it is filled.
     */
    private final RelativeLayout handleLayout;
    /**
     * Binds saved or applied beans to controller ids, reports responses, and clears the keyboard
     * views before a normal apply.
     */
    private final HandleControlManager manager;

    public KeyboardLayoutController(Context context, ConfigChangeListener listener, RelativeLayout keyboardLayout,
                                    RelativeLayout handleLayout, HandleControlManager manager) {
        this.context = context;
        this.listener = listener;
        this.keyboardLayout = keyboardLayout;
        this.handleLayout = handleLayout;
        this.manager = manager;
    }

    /** Saves the keyboard layout now in the overlay under title (id 0: a new layout). */
    public void requestKeyboard(String title, int id, HandleControlManager.PlayCallback callback) {
        // Starts empty; children are visited in child order, so each list keeps the overlay's
        // drawing order.
        KeyBoardModel.KeyBoardListBean bean = new KeyBoardModel.KeyBoardListBean();
        for (int i = 0; i < keyboardLayout.getChildCount(); i++) {
            View v = keyboardLayout.getChildAt(i);
            // The tag is the very bean addKey attached, so add writes the new position into the
            // live widget's tag as well.
            if (v.getTag() instanceof KeyBoardModel.KeyBoardBaseBean) {
                // box reads the current layout params, so the latest drag or resize is what gets
                // saved.
                add(bean, (KeyBoardModel.KeyBoardBaseBean) v.getTag(), box(v));
            }
        }
        // The request runs asynchronously; save learns the controller id from the reply, which is
        // how id 0 gets its new id.
        save(manager, ApiClient.getInstance().getService().saveController(id, title, 0, 0, GSON.toJson(bean)), bean, callback);
    }

    /**
     * Binds the bean to the controller id the server returned, then reports success, then runs
     * callback; a failure only reports the error, so callback does not run.
     */
    static void save(HandleControlManager manager, Call<BaseHttpRes<MyControllerBean>> call, BaseBean bean,
                     HandleControlManager.PlayCallback callback) {
        call.enqueue(new ResultCallback<BaseHttpRes<MyControllerBean>>() {
            @Override
            public void onSuccess(BaseHttpRes<MyControllerBean> result) {
                manager.bindBean(bean, result.getData().controllerID);
                manager.handleResponse(0, 1, result, null);
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(ErrorInfo error) {
                // No result is passed here, only the error.
                manager.handleResponse(1, 1, null, error);
            }
        });
    }

    /**
     * Half-screen sticks are checked first: they store the box in their area fields and return.
     * Other beans get x, y, width and height, then go to the list for their class; a bean of none
     * of these classes gets its box written but joins no list, so it is not saved.
     */
    private static void add(KeyBoardModel.KeyBoardListBean list, KeyBoardModel.KeyBoardBaseBean b, int[] box) {
        if (b instanceof KeyBoardModel.KeyBoardHalfScreenRockerBean) {
            KeyBoardModel.KeyBoardHalfScreenRockerBean h = (KeyBoardModel.KeyBoardHalfScreenRockerBean) b;
            h.areaLeft = box[0];
            h.areaTop = box[1];
            h.areaWidth = box[2];
            h.areaHeight = box[3];
            list.halfScreenRockerList.add(h);
            return;
        }
        b.x = box[0];
        b.y = box[1];
        b.width = box[2];
        b.height = box[3];
        if (b instanceof KeyBoardModel.KeyBoardTextBean) {
            list.textList.add((KeyBoardModel.KeyBoardTextBean) b);
        } else if (b instanceof KeyBoardModel.KeyBoardMouseBean) {
            list.mouseList.add((KeyBoardModel.KeyBoardMouseBean) b);
        } else if (b instanceof KeyBoardModel.KeyBoardMoveAndMouseBean) {
            list.moveAndMouseList.add((KeyBoardModel.KeyBoardMoveAndMouseBean) b);
        } else if (b instanceof KeyBoardModel.KeyBoardRockerBean) {
            list.rockerList.add((KeyBoardModel.KeyBoardRockerBean) b);
        }
    }

    /** Removes the keyboard views from the overlay. */
    public void clear() {
        // Walks backwards so that removing a child does not shift the indices still to visit.
        for (int i = keyboardLayout.getChildCount() - 1; i >= 0; i--) {
            if (keyboardLayout.getChildAt(i).getTag() instanceof KeyBoardModel.KeyBoardBaseBean) {
                keyboardLayout.removeViewAt(i);
            }
        }
    }

    /**
     * Like clear: only the key widgets go, nothing is reloaded.
     */
    public void reset() {
        clear();
    }

    /**
     * Also only clears, the same as reset.
     */
    public void restoreDefault() {
        clear();
    }

    /**
     * Fetches the layout of item asynchronously, then uses it according to mode.
     */
    public void applyController(MyControllerBean item, int id, int mode, BitmapListener bitmapListener) {
        ApiClient.getInstance().getService().getKeyboardLayout(item.controllerID).enqueue(new ResultCallback<KeyBoardModel>() {
            @Override
            public void onSuccess(KeyBoardModel result) {
                // data may be null; addAll then adds nothing, so mode 2 draws an empty thumbnail.
                KeyBoardModel.KeyBoardListBean data = result.data;
                if (mode == 2) {
                    if (bitmapListener != null) {
                        // Widgets are built in a detached layout sized like the overlay, so the
                        // overlay itself is untouched.
                        bitmapListener.onBitmap(item, thumbnail(keyboardLayout, box -> addAll(box, data)));
                    }
                } else if (mode == 3) {
                    // Replaces everything handleLayout held, including children that are not key
                    // widgets.
                    handleLayout.removeAllViews();
                    addAll(handleLayout, data);
                } else {
                    // The widgets get clones, so later drags do not change data, which is what
                    // stays bound to the id.
                    manager.clearKeyboardViews();
                    loadKeyboard(data);
                    manager.bindBean(data, item.controllerID);
                }
            }
        });
    }

    /**
     * Nothing is removed first, so loading twice shows every key twice; applyController clears
     * before calling it.
     */
    public void loadKeyboard(KeyBoardModel.KeyBoardListBean bean) {
        addAll(keyboardLayout, bean);
    }

    /** Adds one new key (from the editor's palettes) to the overlay. */
    public void updateKey(KeyBoardModel.KeyBoardBaseBean bean) {
        // The bean itself, not a clone, becomes the tag, so a later save writes positions into the
        // caller's object.
        addKey(keyboardLayout, bean);
    }

    /**
     * Lists are added text keys first and half-screen sticks last; a RelativeLayout draws later
     * children on top.
     */
    private void addAll(RelativeLayout parent, KeyBoardModel.KeyBoardListBean bean) {
        if (bean == null) {
            return;
        }
        for (KeyBoardModel.KeyBoardBaseBean b : bean.textList) {
            addKey(parent, ObjectCloner.INSTANCE.cloneObj(b));
        }
        for (KeyBoardModel.KeyBoardBaseBean b : bean.mouseList) {
            addKey(parent, ObjectCloner.INSTANCE.cloneObj(b));
        }
        for (KeyBoardModel.KeyBoardBaseBean b : bean.moveAndMouseList) {
            addKey(parent, ObjectCloner.INSTANCE.cloneObj(b));
        }
        for (KeyBoardModel.KeyBoardBaseBean b : bean.rockerList) {
            addKey(parent, ObjectCloner.INSTANCE.cloneObj(b));
        }
        for (KeyBoardModel.KeyBoardBaseBean b : bean.halfScreenRockerList) {
            addKey(parent, ObjectCloner.INSTANCE.cloneObj(b));
        }
    }

    private void addKey(RelativeLayout parent, KeyBoardModel.KeyBoardBaseBean b) {
        // editing is read on each touch, so flipping KeyboardConfigController.isShowing switches
        // existing widgets between edit and play without rebuilding them.
        KeyView view = new KeyView(context, () -> KeyboardConfigController.isShowing);
        view.setTag(b);
        if (b instanceof KeyBoardModel.KeyBoardTextBean) {
            KeyBoardModel.KeyBoardTextBean t = (KeyBoardModel.KeyBoardTextBean) b;
            view.setText(t.text);
            // A text key can send several codes as one combination; the list becomes an array on
            // every touch event.
            view.play = (v, e) -> press(e, t.scanCodeArray.stream().mapToInt(Integer::intValue).toArray());
        } else if (b instanceof KeyBoardModel.KeyBoardMouseBean) {
            KeyBoardModel.KeyBoardMouseBean m = (KeyBoardModel.KeyBoardMouseBean) b;
            view.setText(m.command);
            // The wheel strip (10005) scrolls up in its upper half and down in its lower half.
            view.play = (v, e) -> press(e, m.scanCode != 10005 ? new int[]{m.scanCode}
                    : new int[]{e.getY() < v.getHeight() / 2f ? 10002 : 10003});
        } else if (b instanceof KeyBoardModel.KeyBoardMoveAndMouseBean) {
            KeyBoardModel.KeyBoardMoveAndMouseBean m = (KeyBoardModel.KeyBoardMoveAndMouseBean) b;
            view.setText(m.command);
            // Each widget gets its own MoveMouse, so last position and moved flag are kept per
            // widget.
            view.play = new MoveMouse(m);
        } else {
            // Every bean that is not a text, mouse or move-and-mouse bean is handled here as a
            // stick, plain or half-screen.
            boolean half = b instanceof KeyBoardModel.KeyBoardHalfScreenRockerBean;
            int type = half ? ((KeyBoardModel.KeyBoardHalfScreenRockerBean) b).directionType
                    : ((KeyBoardModel.KeyBoardRockerBean) b).directionType;
            // Replaces the key image set in the KeyView constructor.
            view.setBackground(round());
            // directionType 1 picks the arrow-key row; any other value, such as 0 or 2, picks W A
            // S D.
            view.play = new Stick(STICK_KEYS[type == 1 ? 1 : 0]);
            if (half) {
                KeyBoardModel.KeyBoardHalfScreenRockerBean h = (KeyBoardModel.KeyBoardHalfScreenRockerBean) b;
                // Half-screen sticks are placed by their area fields, which add writes back on
                // save, so their placement round-trips.
                parent.addView(view, place(context, h.areaLeft, h.areaTop, h.areaWidth, h.areaHeight));
                return;
            }
        }
        parent.addView(view, place(context, b.x, b.y, b.width, b.height));
    }

    /**
     * Down sends the codes down, up (or cancel) sends them up in reverse order; a wheel step
     * (10002, 10003) is sent on down only.
     */
    private void press(MotionEvent e, int[] codes) {
        // Moves are ignored, so a key stays down while the finger slides. Example: codes {1, 2}
        // send down 1, down 2, then up 2, up 1, so the first key pressed is released last.
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            for (int code : codes) {
                listener.onToggle(true, code);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            for (int i = codes.length - 1; i >= 0; i--) {
                // For the wheel strip the code is recomputed from the finger's y at release;
                // whichever wheel code that gives, it is skipped here.
                if (codes[i] != 10002 && codes[i] != 10003) {
                    listener.onToggle(false, codes[i]);
                }
            }
        }
    }

    /** Drag moves the cursor; the key clicks its mouse button on a tap, or holds it (isPress). */
    private class MoveMouse implements KeyView.PlayTouch {
        private final KeyBoardModel.KeyBoardMoveAndMouseBean bean;
        /**
         * Raw screen coordinates of this widget's previous event, set after every event including
         * down, so the first move is measured from the touch-down point.
         */
        private float lastX, lastY;
        /**
         * Set by any nonzero move since down; decides whether a release counts as a tap.
         */
        private boolean moved;

        MoveMouse(KeyBoardModel.KeyBoardMoveAndMouseBean bean) {
            this.bean = bean;
        }

        @Override
        public void onTouch(KeyView v, MotionEvent e) {
            // Only codes 10000 to 10004 are treated as buttons; other codes only move the cursor.
            boolean button = bean.scanCode >= 10000 && bean.scanCode <= 10004;
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    moved = false;
                    // With isPress the button goes down at touch and stays down through the drag.
                    if (button && bean.isPress) {
                        listener.onToggle(true, bean.scanCode);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Deltas are cut to whole pixels and lastX is then reset to the exact value,
                    // so fractions are lost: steady moves of 0.6 px each give dx 0 and never move
                    // the cursor.
                    int dx = (int) (e.getRawX() - lastX), dy = (int) (e.getRawY() - lastY);
                    if (dx != 0 || dy != 0) {
                        moved = true;
                        if (listener instanceof ControlEventListener) {
                            ((ControlEventListener) listener).onMouseMove(dx, dy);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Without isPress a tap sends down and up together on release, and a drag
                    // sends no click; with isPress the button held since down is released, dragged
                    // or not.
                    if (button && (bean.isPress || !moved)) {
                        if (!bean.isPress) {
                            listener.onToggle(true, bean.scanCode);
                        }
                        listener.onToggle(false, bean.scanCode);
                    }
                    break;
                default:
                    break;
            }
            lastX = e.getRawX();
            lastY = e.getRawY();
        }
    }

    /** A stick pressing up/left/down/right keys while pushed past a third of its radius. */
    private class Stick implements KeyView.PlayTouch {
        /**
         * Four codes in the order up, left, down, right.
         */
        private final int[] keys;
        /**
         * Keys this stick currently holds; only differences from the new set are sent.
         */
        private final Set<Integer> down = new HashSet<>();

        Stick(int[] keys) {
            this.keys = keys;
        }

        @Override
        public void onTouch(KeyView v, MotionEvent e) {
            // now stays empty on up or cancel, so every held key is released.
            Set<Integer> now = new HashSet<>();
            int action = e.getActionMasked();
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                // Offset from the widget's centre; y grows downwards, so a negative dy means up.
                float dx = e.getX() - v.getWidth() / 2f, dy = e.getY() - v.getHeight() / 2f;
                // Example: a 120 px square stick has dead 20; a touch at (85, 40) gives dx 25 and
                // dy -20, so right is pressed and up is not, since -20 is not below -20. A
                // diagonal presses two keys.
                float dead = v.getWidth() / 6f;
                if (dy < -dead) now.add(keys[0]);
                if (dx < -dead) now.add(keys[1]);
                if (dy > dead) now.add(keys[2]);
                if (dx > dead) now.add(keys[3]);
            }
            // Looping over keys sends changes in up, left, down, right order; holding still sends
            // nothing.
            for (int key : keys) {
                if (down.contains(key) != now.contains(key)) {
                    listener.onToggle(now.contains(key), key);
                }
            }
            down.clear();
            down.addAll(now);
        }
    }

    static GradientDrawable round() {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        // ARGB: a translucent white fill with a more opaque white 2 px outline.
        d.setColor(0x33FFFFFF);
        d.setStroke(2, 0x99FFFFFF);
        return d;
    }

    /** Layout params for a widget at x/y (reference dp) of size w x h (dp). */
    static RelativeLayout.LayoutParams place(Context c, int x, int y, int w, int h) {
        // Size is plain dp, but the margins are scaled by the screen's width and height scale
        // before conversion, so positions stretch with the screen while widgets keep their dp
        // size. Example: width scale 1.5 turns x 100 into 150 dp.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtil.dp2px(c, w), DensityUtil.dp2px(c, h));
        lp.leftMargin = DensityUtil.dp2px(c, x * DensityUtil.getWidthScale(c));
        lp.topMargin = DensityUtil.dp2px(c, y * DensityUtil.getHeightScale(c));
        return lp;
    }

    /** x, y (reference dp), width, height (dp) of a widget placed by place(). */
    static int[] box(View v) {
        Context c = v.getContext();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        // Reverses place: margins go back to dp, are divided by the scale and rounded; sizes only
        // go back to dp. Example: a margin of 151 dp with scale 1.5 gives x 101, so repeated round
        // trips can drift by rounding.
        return new int[]{Math.round(DensityUtil.px2dp(c, lp.leftMargin) / DensityUtil.getWidthScale(c)),
                Math.round(DensityUtil.px2dp(c, lp.topMargin) / DensityUtil.getHeightScale(c)),
                DensityUtil.px2dp(c, lp.width), DensityUtil.px2dp(c, lp.height)};
    }

    /** Draws the widgets fill adds, laid out like the overlay, at a quarter of its size. */
    static Bitmap thumbnail(RelativeLayout like, Consumer<RelativeLayout> fill) {
        // box is never attached to a window, so it has to be measured and laid out by hand before
        // draw, or its children would have no size.
        RelativeLayout box = new RelativeLayout(like.getContext());
        fill.accept(box);
        // A layout not yet laid out reports width 0; the screen size is used then.
        int w = like.getWidth() > 0 ? like.getWidth() : DensityUtil.getScreenWidth();
        int h = like.getHeight() > 0 ? like.getHeight() : DensityUtil.getScreenHeight();
        box.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        box.layout(0, 0, w, h);
        // Example: 1920 x 1080 gives a 480 x 270 bitmap; Math.max keeps tiny sizes at least 1 x 1,
        // since createBitmap rejects 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, w / 4), Math.max(1, h / 4), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling by a quarter fits the full-size layout into the quarter-size bitmap.
        canvas.scale(0.25f, 0.25f);
        box.draw(canvas);
        return bitmap;
    }

    /** A widget of a key layout: its touches go to play, unless EditDrag takes them. */
    static class KeyView extends TextView {
        interface PlayTouch {
            void onTouch(KeyView view, MotionEvent event);
        }

        /**
         * Set by addKey after construction; while null, touches are consumed but do nothing.
         */
        PlayTouch play;

        KeyView(Context context, BooleanSupplier editing) {
            super(context);
            setGravity(Gravity.CENTER);
            setTextColor(0xFFFFFFFF);
            setBackgroundResource(R.mipmap.normal_keyboard_background);
            // A touch listener runs before onTouchEvent, and when it returns true, onTouchEvent
            // and play are skipped for that event.
            setOnTouchListener(new EditDrag(editing));
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            if (play != null) {
                play.onTouch(this, e);
            }
            // Returning true on down keeps the gesture's move and up events coming to this view.
            return true;
        }
    }

    /**
     * While editing() a widget is dragged inside its parent, and a tap opens a dialog to resize
     * (30..130 dp wide, keeping its shape) or delete it; otherwise the touch is left to the widget.
     */
    static class EditDrag implements View.OnTouchListener {
        private final BooleanSupplier editing;
        /**
         * downX and downY hold where the touch began, for tap detection; lastX and lastY hold the
         * previous event, for drag deltas.
         */
        private float downX, downY, lastX, lastY;

        EditDrag(BooleanSupplier editing) {
            this.editing = editing;
        }

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            // Returning false lets the view's onTouchEvent play the key.
            if (!editing.getAsBoolean()) {
                return false;
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
            View parent = (View) v.getParent();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = e.getRawX();
                    downY = lastY = e.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: parent 1000 px wide, widget 100 px, margin 880 and a delta of 50
                    // gives 900, so the widget stays inside the parent.
                    lp.leftMargin = clamp(lp.leftMargin + (int) (e.getRawX() - lastX), parent.getWidth() - v.getWidth());
                    lp.topMargin = clamp(lp.topMargin + (int) (e.getRawY() - lastY), parent.getHeight() - v.getHeight());
                    lastX = e.getRawX();
                    lastY = e.getRawY();
                    v.setLayoutParams(lp);
                    break;
                case MotionEvent.ACTION_UP:
                    // A release within 8 px of the down point on both axes is a tap, even if the
                    // widget moved away and back in between.
                    if (Math.abs(e.getRawX() - downX) <= 8 && Math.abs(e.getRawY() - downY) <= 8) {
                        showEditDialog(v);
                    }
                    break;
                default:
                    break;
            }
            // Consuming every event in edit mode keeps play from seeing it.
            return true;
        }

        private static int clamp(int value, int max) {
            // If the parent is not yet measured or is smaller than the widget, max is 0 or less
            // and only the lower bound 0 applies.
            return max > 0 ? Math.max(0, Math.min(value, max)) : Math.max(0, value);
        }

        private static void showEditDialog(View view) {
            Context c = view.getContext();
            View content = LayoutInflater.from(c).inflate(R.layout.dialog_edit_handle_controller_view, null);
            AlertDialog dialog = new AlertDialog.Builder(c).create();
            dialog.setView(content);
            DialogUtils.show(dialog);
            content.findViewById(R.id.id_back).setOnClickListener(v -> dialog.dismiss());
            content.findViewById(R.id.id_delete_keyboard).setOnClickListener(v -> {
                ((ViewGroup) view.getParent()).removeView(view);
                dialog.dismiss();
            });
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // The height-to-width ratio is taken once when the dialog opens; Math.max avoids
            // dividing by zero.
            float shape = lp.height / (float) Math.max(1, lp.width);
            SeekBar seekBar = content.findViewById(R.id.id_seekbar);
            // Progress is the width in dp minus 30. Example: a 70 dp wide key starts at 40; a key
            // under 30 dp gives a negative value, which the SeekBar shows as 0.
            seekBar.setProgress(DensityUtil.px2dp(c, lp.width) - 30);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    lp.width = DensityUtil.dp2px(c, 30 + progress);
                    // Example: ratio 0.5 and progress 20 give 50 dp wide and half that high.
                    lp.height = Math.round(lp.width * shape);
                    view.setLayoutParams(lp);
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
        }
    }
}
