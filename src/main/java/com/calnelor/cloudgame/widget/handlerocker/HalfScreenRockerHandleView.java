/*
 * Draws a circular on-screen joystick in a strip of the view and turns touches into analog stick
 * values. While ConfigViewManager.isVisible is set, it instead lets the user drag the joystick to
 * a new spot or tap it to open a dialog that resizes it or switches its lock mode.
 * setHalfScreenRockerBean must run first: it turns the bean's dp size and position into the pixel
 * fields (position, radii, minX and maxX) that onDraw, handleTouch and the dialog all read and
 * change, and saveAreaPosition writes moved or resized values back into the same bean. setBitmaps
 * and setRockerBackground must also be called before the first draw. Touches pass through
 * dispatchTouchEvent, which can refuse a gesture on its down event, then through onTouchEvent into
 * handleTouch, which updates the shared points and calls invalidate so onDraw repaints.
 */
package com.calnelor.cloudgame.widget.handlerocker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.controller.view.ConfigDismissListener;

import com.calnelor.cloudgame.gameplay.ConfigViewManager;
import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.model.HandleModel;

import util.DensityUtil;
import util.DialogUtils;

import v4.LockChangeListener;

public class HalfScreenRockerHandleView extends View {


    //默认正方形，宽度
    private int areaWidth;
    /**
     * Area size in pixels, converted from the bean's dp values; the seek bar in the edit dialog
     * always sets it equal to areaWidth.
     */
    private int areaHeight;
    /**
     * Top-left corner of the rocker area in view pixels; the ring center is this plus rockerRadius
     * on each axis. In play, each down event moves it under the finger, and up or cancel restores
     * it from the bean.
     */
    private int positionX;
    private int positionY;
    /**
     * One sixth of areaWidth, e.g. 50 px for a 300 px area; it sizes the knob and is the inner
     * margin that keeps the knob inside the ring.
     */
    private int handleRadius;

    //原点的坐标点(中间)
    private Point originPoint;
    //移动点的坐标点
    private Point handlePoint;
    //触摸区域的左右边界
    private int maxX;
    /**
     * Left limit for the area's left edge and for accepted down events; the bean's areaLeft is
     * stored relative to it.
     */
    private int minX;
    //用于存储view宽高的值
    private int viewHeight;
    /**
     * Set in onMeasure; viewHeight is the bottom limit when the area is dragged.
     */
    private int viewWidth;
    /**
     * Whole-pixel distance from the ring center to the last touch, set before clamping; onDraw
     * shows the direction overlay only from 8 upward.
     */
    private int distance;
    /**
     * Two dashed vertical lines at minX and maxX, built in onMeasure and drawn only in edit mode.
     */
    private Path guidePath;

    /**
     * 代表是否触摸中
     */
    boolean touching;
    /**
     * Maps an offset in screen axes (y grows downward) to an angle where 0 is straight up, PI/2
     * is left, PI is down and 3PI/2 is right. An offset of (0, 0) gives 0.
     */
    private static double angleOf(float x, float y) {
        if (x == 0.0f) {
            if (y > 0.0f) {
                return Math.PI;
            } else {
                return 0;
            }
        } else if (y == 0.0f) {
            if (x > 0.0f) {
                return Math.PI * 3 / 2;
            }

            if (x < 0.0f) {
                return Math.PI * .5;
            }
        }

        // Outside the axes, each quadrant adds an atan of a positive ratio to the start of its
        // quarter turn, giving [0, 2PI); e.g. (1, -1), up and right, gives 3PI/2 + PI/4.
        if (x > 0.0f) {
            if (y < 0.0f) {
                return Math.PI * 3 / 2 + Math.atan(-y / x);
            } else {
                return Math.PI + Math.atan(x / y);
            }
        } else {
            if (y > 0.0f) {
                return Math.PI * .5 + Math.atan(y / -x);
            } else {
                return 0 + Math.atan(-x / -y);
            }
        }
    }

    /**
     * Euclidean length computed in double from the float components.
     */
    private static double hypot(float x, float y) {

        return Math.sqrt(x * x + y * y);
    }

    /**
     * Latch for the dead zone: after a down or pointer-down the state is MOVED_IN_DEAD_ZONE until
     * it becomes MOVED_ACTIVE, and it drops to NO_MOVEMENT on up or cancel.
     */
    public enum MovementState {NO_MOVEMENT, MOVED_IN_DEAD_ZONE, MOVED_ACTIVE};
    private RockerListener mRockerListener;
    private ConfigDismissListener removeListener;
    private LockChangeListener lockChangeListener;
    /**
     * activeRadius, deadZoneRadius and outerMargin are 80, 20 and 20 percent of half the area
     * width. Analog output saturates at activeRadius - outerMargin, which is 60 percent of half
     * the width.
     */
    private float activeRadius  = 0;
    private float outerMargin = 0;
    private float deadZoneRadius = 0;
    private MovementState movementState = MovementState.NO_MOVEMENT;
    /**
     * Time of the last down or pointer-down; a touch older than 150 ms leaves the dead zone even
     * if it has not moved.
     */
    private long touchDownTime = 0;

    /**
     * onAnalogMoved gets values in -1..1, with y positive upward. onActiveChanged is called only
     * when a bound switch view is switched on.
     */
    public static interface RockerListener {
        public void onAnalogMoved(float xPercent, float yPercent);
        public void onActiveChanged(boolean active);
    }

    public void setRemoveListener(ConfigDismissListener removeListener) {
        this.removeListener = removeListener;
    }

    public void setAnalogStickListener(RockerListener listener) {
        mRockerListener = listener;
    }

    public void setLockChangeListener(LockChangeListener lockChangeListener) {
        this.lockChangeListener = lockChangeListener;
    }

    /**
     * Runs through the click listener set in the constructor, which edit-mode taps reach via
     * performClick in handleTouch.
     */
    private void onViewClick(View v) {
        if(ConfigViewManager.isVisible){
            showEditDialog();
        }
    }

    /**
     * Hook for analog output; without a listener the values are dropped.
     */
    protected void dispatchAnalogMove(float xPercent, float yPercent) {
        if (mRockerListener != null) {
            mRockerListener.onAnalogMoved(xPercent, yPercent);
        }
    }

    /**
     * Takes a whole percentage, not a decimal: (150 / 100) * 80 gives 120.
     */
    private float scaleByPercent(float maxLength, float percentAsDecimal) {
        return (maxLength / 100) * percentAsDecimal;
    }

    /**
     * Given a center point (the fixed point around which the rocker is operating), and a target point (the location the user has touched),
     * returns a clamped point.
     */
    private Point clampPointToRadius(Point origin, Point input, float maxDistance, float innerMargin) {
        float dx = input.x - origin.x;
        float dy = input.y - origin.y;

        float distance = (float)Math.sqrt(dx * dx + dy * dy);

        // acos gives 0..PI, and the sign is flipped for points above the origin, so angles run
        // -PI..PI with positive values downward, as on screen.
        double angle = Math.acos(dx / distance) * (input.y < origin.y ? -1 : 1);
        angleDegrees = toDegrees(angle);
        this.distance = (int) distance;
        // Points whose knob would still fit inside the ring are kept. With rockerRadius 150 and
        // margin 50, a touch 200 px to the right is pulled back to 100 px along the same angle.
        if (distance + innerMargin <= maxDistance) {
            return input;
        }

        int x = (int)(origin.x + Math.cos(angle) * (maxDistance - innerMargin));
        int y = (int)(origin.y + (maxDistance - innerMargin) * Math.sin(angle));

        return new Point(x, y);
    }
    /**
     * Angle of the last touch in whole degrees, 0 to 359, set by clampPointToRadius and used by
     * onDraw to rotate the overlay.
     */
    double angleDegrees;
    /**
     * Always consumes the event except for play-mode actions that no case handles, which go on to
     * the default View handling.
     */
    private boolean handleTouch(MotionEvent event) {
        // 获取触摸点相对于 View 左上角的坐标
        final int touchX = (int) event.getX();
        final int touchY = (int) event.getY();
        // Edit mode drags the whole area instead of steering; getAction is compared unmasked here,
        // so pointer events match no case.
        if (ConfigViewManager.isVisible) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    // touchBounds is the ring square from the last onDraw; drags that start
                    // outside it do not move the area.
                    pressedInside = touchBounds.contains(touchX,touchY);
                    lastX = downX;
                    lastY = downY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pressedInside) {
                        int dx = touchX - lastX;
                        int dy = touchY- lastY;
                        positionX += dx;
                        // Moves are applied as deltas from the last event, then clamped so the
                        // area stays between minX and maxX and within the view height.
                        positionX = Math.min(Math.max(minX, positionX), maxX - rockerRadius * 2);
                        positionY += dy;
                        positionY = Math.min(Math.max(0, positionY), viewHeight - rockerRadius * 2);
                        lastX = touchX;
                        lastY = touchY;
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Movement of more than 8 px on either axis between down and up counts as a
                    // drag and is saved; otherwise performClick fires the click listener, which
                    // opens the edit dialog.
                    if (Math.abs(touchX - downX) > 8 || Math.abs(touchY - downY) > 8) {
                        //触发了移动
                        saveAreaPosition();
                    } else {
                        //触发了单击
                        performClick();
                    }
                    break;
            }
            return true;
        } else {
            switch (event.getActionMasked()) {
                // A new touch recenters the ring under the finger and then falls through to the
                // move case, so the knob is placed on the same event.
                case MotionEvent.ACTION_DOWN:
                    touchDownTime = System.currentTimeMillis();
                    positionX = touchX - rockerRadius;
                    positionY = touchY - rockerRadius;
                    originPoint.set(positionX + rockerRadius, positionY + rockerRadius);
                    touching = true;
                case MotionEvent.ACTION_MOVE:
                    float x = event.getX();
                    float y = event.getY();
                    Point moveTarget = new Point((int) x, (int) y);
                    // The knob follows the finger but is clamped to rockerRadius minus
                    // handleRadius, so the knob image stays inside the ring.
                    handlePoint = clampPointToRadius(originPoint, moveTarget, rockerRadius, handleRadius);
                    setHandlePosition(handlePoint.x, handlePoint.y);
                    break;
                // A second finger restarts the 150 ms timer and resets the latch to the dead zone;
                // the values below still come from the first pointer, because getX reads index 0.
                case MotionEvent.ACTION_POINTER_DOWN:
                    touchDownTime = System.currentTimeMillis();
                    movementState = MovementState.MOVED_IN_DEAD_ZONE;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    touching = false;
                    // Restores the saved position with the same formula as setHalfScreenRockerBean
                    // and snaps the knob back to the ring center.
                    positionX = (int) (DensityUtil.dp2px(getContext(), rockerBean.areaLeft) * DensityUtil.getWidthScale(getContext())) + minX;
                    positionY = (int) (DensityUtil.dp2px(getContext(), rockerBean.areaTop) * DensityUtil.getHeightScale(getContext()));
                    handlePoint.set(positionX + rockerRadius, positionY + rockerRadius);
                    invalidate();
                    break;
                default:
                    return false;
            }
            if (touching) {
                // Offset of the touch from the area center. Because the down event put the center
                // under the finger, a square area gives the offset from the down point, e.g. 40
                // for a touch 40 px to its right.
                float xPercentAwayFromCenter =  -(areaWidth / 2 - (event.getX() - positionX));
                float yPercentAwayFromCenter =  -(areaHeight / 2 - (event.getY() - positionY));

                double distance = hypot(xPercentAwayFromCenter, yPercentAwayFromCenter);
                double angle = angleOf(xPercentAwayFromCenter, yPercentAwayFromCenter);

                // With a 300 px area the usable radius is 120 - 30 = 90, so a 200 px offset is
                // treated as 90.
                if (distance > activeRadius - outerMargin) {
                    distance = activeRadius - outerMargin;
                }
                float usableRadius = activeRadius - outerMargin;
                // These two lines turn the clamped distance and angleOf's angle back into x and y,
                // but rotated. For example, a touch straight up (angle 0) gives x = distance and
                // y = 0.
                xPercentAwayFromCenter = (float) (distance * Math.sin(Math.PI *.5 - angle));
                yPercentAwayFromCenter = (float) (distance * Math.cos(Math.PI *.5 - angle));

                // The state latches to MOVED_ACTIVE once the touch is older than 150 ms or leaves
                // the dead zone. With a 30 px dead zone, a 10 px move 50 ms after down stays in
                // the dead zone and sends nothing.
                if (movementState == MovementState.MOVED_ACTIVE ||
                        (System.currentTimeMillis() - touchDownTime) > 150 || distance > deadZoneRadius) {
                    movementState = MovementState.MOVED_ACTIVE;
                } else {
                    movementState = MovementState.MOVED_IN_DEAD_ZONE;
                }

                if (movementState == MovementState.MOVED_ACTIVE) {
                    //按照圆环的大小做计算百分比
                    dispatchAnalogMove(-yPercentAwayFromCenter/ usableRadius, xPercentAwayFromCenter/ usableRadius);
                    if (mRockerListener != null && textBindHandleView != null) {
                        if (textBindHandleView.isSwitchOn()) {
                            mRockerListener.onActiveChanged(true);
                        }
                    }
                }
            } else {
                // After up or cancel the stick is centered with (0, 0), and onActiveChanged(false)
                // is sent if the bound switch is on.
                movementState = MovementState.NO_MOVEMENT;
                dispatchAnalogMove(0, 0);
                if (mRockerListener != null && textBindHandleView != null) {
                    if (textBindHandleView.isSwitchOn()) {
                        mRockerListener.onActiveChanged(false);
                    }
                }
            }
        }
        return true;
    }
    /**
     * Edit-mode drag state: the down point for the 8 px tap test, the last point for incremental
     * moves, and whether the down landed inside the ring.
     */
    private  int downX,downY,lastX,lastY;
    private boolean pressedInside;


    /**
     * Optional switch view: its isSwitchOn gates onActiveChanged, it is resized by the seek bar in
     * lock mode, and it is passed to lockChangeListener.
     */
    private TextBindHandleView textBindHandleView;

    @SuppressLint("ClickableViewAccessibility")
    @Override   //重载此函数处理触屏位置信息
    public boolean onTouchEvent(MotionEvent event) {
        // The default View handling only runs for play-mode actions that handleTouch rejects.
        return handleTouch(event) || super.onTouchEvent(event);
    }
    /**
     * Half the smaller area side; the ring is drawn as a square of twice this size.
     */
    private int rockerRadius;
    /**
     * Builds a dialog that cannot be cancelled, 450 dp wide with a transparent background and
     * light dim, that edits the bound bean in place. It has delete, back, normal or lock mode and
     * size controls, and changes apply to the view and bean as they are made.
     */
    private void showEditDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_handle_controller_view, null);
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = DensityUtil.dp2px(getContext(), 450);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.dimAmount = 0.1f;
            window.setAttributes(attributes);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        DialogUtils.showDialog(dialog);

        // Delete closes the dialog only when a remove listener is set; without one, the button
        // does nothing.
        view.findViewById(R.id.id_delete_keyboard).setOnClickListener(v -> {
            if (removeListener != null) {
                removeListener.onDismiss();
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.id_back).setOnClickListener(v -> dismissDialog(dialog, v));

        view.findViewById(R.id.cl_mode).setVisibility(View.VISIBLE);
        TextView textView = view.findViewById(R.id.tv_lock_switch);
        textView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        // The lock-switch preview is a third of the area in each direction, e.g. 40 dp for a 120
        // dp area, with text size width / 13.
        layoutParams.width = DensityUtil.dp2px(getContext(), rockerBean.areaWidth) / 3;
        layoutParams.height = DensityUtil.dp2px(getContext(), rockerBean.areaHeight) / 3;
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(layoutParams.width / 13);
        textView.setText("LS开");

        TextView tv_normal = view.findViewById(R.id.tv_normal);
        TextView tv_lock = view.findViewById(R.id.tv_lock);
        TextView tv_normal_hint = view.findViewById(R.id.tv_normal_hint);
        TextView tv_lock_hint = view.findViewById(R.id.tv_lock_hint);
        ImageView iv_normal_arrow = view.findViewById(R.id.iv_normal_arrow);
        ImageView iv_lock_arrow = view.findViewById(R.id.iv_lock_arrow);

        tv_normal.setOnClickListener(v -> {
            applyNormalMode(tv_normal_hint, iv_normal_arrow, tv_lock_hint, iv_lock_arrow, tv_normal, tv_lock, textView, v);
        });
        tv_lock.setOnClickListener(v -> {
            applyLockMode(tv_lock_hint, iv_lock_arrow, tv_normal_hint, iv_normal_arrow, tv_lock, tv_normal, textView, v);
        });

        // Clicking the matching mode button runs its apply method, so hints, enabled states and
        // the lock callback reflect the bean's isLock as soon as the dialog opens.
        if (rockerBean.isLock) {
            tv_lock.performClick();
        } else {
            tv_normal.performClick();
        }

        TextView handleView = view.findViewById(R.id.id_handle_view);
        ViewGroup.LayoutParams handleParams = handleView.getLayoutParams();
        handleParams.width = DensityUtil.dp2px(getContext(), rockerBean.areaWidth);
        handleParams.height = DensityUtil.dp2px(getContext(), rockerBean.areaHeight);
        handleView.setLayoutParams(handleParams);
        handleView.setBackgroundResource(R.mipmap.ic_half_screen_all);

        SeekBar seekBar = view.findViewById(R.id.id_seekbar);
        // The seek bar holds the size minus 67 dp, so zero is a 67 dp area; e.g. areaWidth 100
        // gives progress 33. The progress is set before the listener exists, so opening the dialog
        // neither resizes nor saves.
        seekBar.setProgress(rockerBean.areaWidth - 67);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progress = progress + 67;
                handleParams.width = DensityUtil.dp2px(getContext(), progress);
                handleParams.height = DensityUtil.dp2px(getContext(), progress);
                handleView.setLayoutParams(handleParams);
                // The switch preview and the bound switch view follow the size only while lock
                // mode is selected.
                if (rockerBean.isLock) {
                    layoutParams.width = DensityUtil.dp2px(getContext(), progress) / 3;
                    layoutParams.height = DensityUtil.dp2px(getContext(), progress) / 3;
                    textView.setLayoutParams(layoutParams);
                    textView.setTextSize(layoutParams.width / 13);
                    if (textBindHandleView != null) {
                        ViewGroup.LayoutParams switchParams = textBindHandleView.getLayoutParams();
                        switchParams.width = layoutParams.width;
                        switchParams.height = layoutParams.height;
                        textBindHandleView.setTextSize(layoutParams.width / 13);
                        textBindHandleView.setLayoutParams(switchParams);
                    }
                }

                // Recomputes every size-derived field as setHalfScreenRockerBean does, and the
                // area is always square here.
                handleRadius = DensityUtil.dp2px(getContext(), progress) / 3 / 2;
                areaWidth = DensityUtil.dp2px(getContext(), progress);
                areaHeight = DensityUtil.dp2px(getContext(), progress);
                rockerRadius = Math.min(areaWidth / 2, areaHeight / 2);
                activeRadius = scaleByPercent(areaWidth / 2, 80);
                deadZoneRadius = scaleByPercent(areaWidth / 2, 20);
                outerMargin = scaleByPercent(areaWidth / 2, 20);
                rockerBean.areaWidth = progress;
                rockerBean.areaHeight = progress;
                // Re-clamping keeps a grown area within minX..maxX and the view height, and the
                // possibly shifted position is then saved.
                positionX = Math.min(Math.max(minX, positionX), maxX - rockerRadius * 2);
                positionY = Math.min(Math.max(0, positionY), viewHeight - rockerRadius * 2);
                saveAreaPosition();
                invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * applyNormalMode and applyLockMode differ only in the isLock value and the switch preview's
     * visibility. The chosen button is disabled so it cannot be clicked again, and the lock
     * listener hears the new state only when a switch view is bound.
     */
    private void applyNormalMode(TextView selectedHint, ImageView selectedArrow, TextView otherHint, ImageView otherArrow,
            TextView selectedMode, TextView otherMode, TextView lockSwitchView, View v) {
        selectedHint.setVisibility(View.VISIBLE);
        selectedArrow.setVisibility(View.VISIBLE);
        otherHint.setVisibility(View.GONE);
        otherArrow.setVisibility(View.GONE);
        selectedMode.setEnabled(false);
        otherMode.setEnabled(true);
        rockerBean.isLock = false;
        lockSwitchView.setVisibility(View.GONE);
        if (lockChangeListener != null) {
            if (textBindHandleView != null) {
                lockChangeListener.onLockChanged(textBindHandleView, false);
            }
        }
    }

    private void applyLockMode(TextView selectedHint, ImageView selectedArrow, TextView otherHint, ImageView otherArrow,
            TextView selectedMode, TextView otherMode, TextView lockSwitchView, View v) {
        selectedHint.setVisibility(View.VISIBLE);
        selectedArrow.setVisibility(View.VISIBLE);
        otherHint.setVisibility(View.GONE);
        otherArrow.setVisibility(View.GONE);
        selectedMode.setEnabled(false);
        otherMode.setEnabled(true);
        rockerBean.isLock = true;
        lockSwitchView.setVisibility(View.VISIBLE);
        if (lockChangeListener != null) {
            if (textBindHandleView != null) {
                lockChangeListener.onLockChanged(textBindHandleView, true);
            }
        }
    }

    /**
     * Reached from the bound switch view; unlike onViewClick, it opens the dialog without checking
     * edit mode.
     */
    private void onEditModeClick(View v) {
        showEditDialog();
    }

    private HandleModel.HalfScreenRockerBean rockerBean;

    /**
     * Registers the edit-mode click on the switch view so it can open this rocker's dialog.
     */
    public void setTextBindHandleView(TextBindHandleView textBindHandleView) {
        this.textBindHandleView = textBindHandleView;
        if (textBindHandleView != null) {
            textBindHandleView.setOnEditModeClickListener(v -> onEditModeClick(v));
        }
    }

    public TextBindHandleView getTextBindHandleView() {
        return textBindHandleView;
    }

    /**
     * Inverse of the load in setHalfScreenRockerBean: pixels go back to dp, are divided by the
     * screen scale and are measured from minX, with fractions dropped by the int cast.
     */
    private void saveAreaPosition() {
        rockerBean.areaTop = (int) (DensityUtil.px2dp(getContext(), positionY) / DensityUtil.getHeightScale(getContext()));
        rockerBean.areaLeft = (int) (DensityUtil.px2dp(getContext(), positionX - minX) / DensityUtil.getWidthScale(getContext()));
    }

    /**
     * Must run before drawing or touching, since onDraw returns early and handleTouch reads the
     * bean on up.
     */
    public void setHalfScreenRockerBean(HandleModel.HalfScreenRockerBean rockerBean) {
        this.rockerBean = rockerBean;
        areaWidth = DensityUtil.dp2px(getContext(), rockerBean.areaWidth);
        // Radii are all derived from areaWidth alone; for 300 px: knob 50, activeRadius 120, dead
        // zone 30, outerMargin 30.
        handleRadius = areaWidth / 3 / 2;
        areaHeight = DensityUtil.dp2px(getContext(), rockerBean.areaHeight);
        activeRadius = scaleByPercent(areaWidth / 2, 80);
        deadZoneRadius = scaleByPercent(areaWidth / 2, 20);
        outerMargin = scaleByPercent(areaWidth / 2, 20);
        rockerRadius = Math.min(areaWidth / 2, areaHeight / 2);

        minX = DensityUtil.dp2px(getContext(), 50);
        // Right limit is 40 percent of the screen width; drags clamp the left edge to maxX - 2 *
        // rockerRadius so the whole area stays left of it.
        maxX = (int) (DensityUtil.getScreenWidth() * 0.4);
        positionX = (int) (DensityUtil.dp2px(getContext(), rockerBean.areaLeft) * DensityUtil.getWidthScale(getContext())) + minX;
        positionY = (int) (DensityUtil.dp2px(getContext(), rockerBean.areaTop) * DensityUtil.getHeightScale(getContext()));
    }

    /**
     * getLockDefaultTop and getLockDefaultLeft give the bottom and right edges of the area in
     * pixels.
     */
    public int getLockDefaultTop() {
        return positionY + areaHeight;
    }

    public int getLockDefaultLeft() {
        return positionX + areaWidth;
    }

    /**
     * Sets up paints and points; sizes and limits stay unset until setHalfScreenRockerBean.
     */
    public HalfScreenRockerHandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmapPaint.setAntiAlias(true);
        backgroundPaint.setAntiAlias(true);
        originPoint = new Point();
        handlePoint = new Point();
        setOnClickListener(v -> onViewClick(v));
        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(DensityUtil.dp2px(context, 2));
        dashPaint.setColor(Color.BLUE);
        // Dashes of 10 px drawn and 10 px skipped, starting 2 px into the pattern.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10, 10, 10, 10}, 2);
        dashPaint.setPathEffect(dashPathEffect);
        guidePath = new Path();
        minX = (int) (DensityUtil.getWidthScale(getContext()) * 30);
        minX = (int) (DensityUtil.getWidthScale(getContext()) * 230);
    }

    /**
     * ringBitmap is the ring, handleBitmap the rotated direction overlay, and backgroundBitmap the
     * knob.
     */
    Bitmap ringBitmap;
    Bitmap handleBitmap;
    Paint bitmapPaint = new Paint();
    Bitmap backgroundBitmap;
    Paint backgroundPaint = new Paint();
    // 图片的src矩形，决定截取图像的哪一部分
    private Rect ringSrcRect;
    private Rect handleSrcRect;
    private Rect backgroundSrcRect;
    private Paint dashPaint;
    /**
     * Ring square from the most recent onDraw; it stays null until the first draw.
     */
    private Rect touchBounds;

    /**
     * 设置要显示的图片资源
     *
     * @param backgroundImageRes 背景资源的int值
     * @param handleImageRes     点击的图标
     */
    public void setBitmaps(int backgroundImageRes,int handleImageRes){
        // Source rects cover the whole bitmap, so each image is scaled into its destination square
        // when drawn.
        ringBitmap = BitmapFactory.decodeResource(getResources(),backgroundImageRes);
        handleBitmap = BitmapFactory.decodeResource(getResources(),handleImageRes);
        ringSrcRect = new Rect(0, 0, ringBitmap.getWidth(), ringBitmap.getHeight());
        handleSrcRect = new Rect(0, 0, handleBitmap.getWidth(), handleBitmap.getHeight());
    }

    public void setRockerBackground(int rockerResId) {
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), rockerResId);
        backgroundSrcRect = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
    }

    /**
     * Draws in order: guides (edit mode only), the ring at the stored position, the knob at
     * handlePoint, then the overlay while steering.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.e("HalfScreenHandle", "onDraw");
        if(rockerBean == null){
            return;
        }
        if(ConfigViewManager.isVisible){
            canvas.drawPath(guidePath, dashPaint);
        }
        // 获取摇杆的中心点
        originPoint.set(positionX + rockerRadius, positionY + rockerRadius);

        // handlePoint starts at (0, 0), so a zero coordinate means the knob is unplaced; in edit
        // mode the knob is always centered.
        if(ConfigViewManager.isVisible || handlePoint.x == 0 || handlePoint.y == 0) {
            handlePoint.set(originPoint.x, originPoint.y);
        }

        touchBounds = new Rect(originPoint.x - rockerRadius, originPoint.y - rockerRadius, originPoint.x + rockerRadius, originPoint.y + rockerRadius);
        canvas.drawBitmap(ringBitmap,ringSrcRect,touchBounds,bitmapPaint);

        Rect rockerRect = new Rect(handlePoint.x - handleRadius, handlePoint.y - handleRadius, handlePoint.x + handleRadius, handlePoint.y + handleRadius);
        canvas.drawBitmap(backgroundBitmap, backgroundSrcRect, rockerRect, backgroundPaint);
        if(touching && distance >= 8){
            canvas.save();
            // A straight-up touch has angleDegrees 270, so the rotation is (270 + 90) % 360 = 0,
            // and a touch to the right gives 90.
            canvas.rotate((float) (angleDegrees + 90)%360, originPoint.x, originPoint.y);
            // Integer math makes the overlay slightly larger than the ring: a 150 px ring radius
            // gives 178.
            int arrowRadius = (rockerRadius * 391 / 329);
            Rect handleDest = new Rect(originPoint.x - arrowRadius, originPoint.y - arrowRadius, originPoint.x + arrowRadius, originPoint.y + arrowRadius);
            canvas.drawBitmap(handleBitmap, handleSrcRect,handleDest,bitmapPaint);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The guides use minX and maxX as they are at measure time, so the bean should be set
        // before layout for the guides to match the drag limits.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        viewHeight = height;
        viewWidth = width;
        guidePath.reset();
        guidePath.moveTo(minX, 0);
        guidePath.lineTo(minX, viewHeight);
        guidePath.moveTo(maxX, 0);
        guidePath.lineTo(maxX, viewHeight);

    }

    //按下时：编辑模式下只接收摇杆范围内的触摸，且只接收左右边界之间的触摸
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Rejecting a down event returns false, so the view gets none of that gesture's later
        // events; accepted downs fall through to the default case.
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (ConfigViewManager.isVisible && !touchBounds.contains(x, y)) {
                    return false;
                }
                // In both modes, touches left of minX or right of maxX are left to views below.
                if (x < minX || x > maxX) {
                    return false;
                }
            default:
                return super.dispatchTouchEvent(ev);
        }

    }

    /**
     * Stores the clamped knob point and schedules a redraw.
     */
    private void setHandlePosition(float x, float y) {
        handlePoint.set((int) x,(int) y);
        Log.i("HalfScreenHandle", "onTouchEvent: 移动位置 : x = " + handlePoint.x + " y = " + handlePoint.y);
        invalidate();
    }

    private double toDegrees(double radians) {
        // Rounds to whole degrees and moves negatives up by 360, so -PI/2 becomes 270 and results
        // stay between 0 and 359.
        double value = Math.round(radians / Math.PI * 180);
        return value >= 0 ? value : value + 360;
    }


}
