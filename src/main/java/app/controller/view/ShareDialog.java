/*
 * Draws a four-arrow direction pad whose arrows each get a one-entry scan-code array and share one
 * TouchCallback. While ConfigViewManager.isVisible is set, the pad takes every touch itself. A
 * drag moves it inside its parent, and a release after dragging stores the result through
 * savePosition. A near-still tap opens an edit dialog for resizing or deleting. savePosition and
 * the size slider write into the HandleModel.DirectionBean from setModel, so setModel must come
 * before any drag or edit. The parent must be a RelativeLayout and the context an Activity.
 */
package app.controller.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calnelor.cloudgame.gameplay.ConfigViewManager;
import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.model.HandleModel;
import com.calnelor.cloudgame.widget.ControllerHandleOnlyTapTextView;

import util.DensityUtil;
import util.DialogUtils;

public class ShareDialog extends FrameLayout implements View.OnClickListener {

    public ControllerHandleOnlyTapTextView directionLeft;
    public ControllerHandleOnlyTapTextView directionTop;
    public ControllerHandleOnlyTapTextView directionRight;
    public ControllerHandleOnlyTapTextView directionBottom;
    public TouchCallback controllerListener;
    /**
     * Press point in parent coordinates, compared with the release point to tell a tap from a
     * drag.
     */
    public int downX;
    public int downY;
    public HandleModel.DirectionBean model;
    /**
     * Press point inside this view, kept so the view's corner follows the finger at the same
     * distance while dragging.
     */
    public int offsetX;
    public int offsetY;
    public ConfigDismissListener deleteListener;

    public View inflatedView;

    public ShareDialog(Context context) {
        super(context);
        initViews();
        setOnClickListener(this::onSelfClick);
    }

    /**
     * Returns false outside config mode, so onTouchEvent falls back to the FrameLayout default.
     * Adding the current left and top turns view-relative touch points into parent coordinates,
     * which stay correct while moveTo keeps shifting the view.
     */
    public final boolean handleTouch(MotionEvent event) {

        if (!ConfigViewManager.isVisible) {
            return false;
        }

        int curX = ((int) event.getX()) + this.getLeft();
        int curY = ((int) event.getY()) + this.getTop();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Example: with the view at left 100 and a press at x 20, offsetX is 20 and downX
                // is 120. A later move to parent x 150 puts the left edge at 130.
                this.offsetX = (int) event.getX();
                this.offsetY = (int) event.getY();
                this.downX = ((int) event.getX()) + this.getLeft();
                this.downY = ((int) event.getY()) + this.getTop();
                break;
            case MotionEvent.ACTION_MOVE:
                moveTo(curX, curY);
                break;
            case MotionEvent.ACTION_UP:
                // A release within 8 px of the press point counts as a click
                if (Math.abs(curX - this.downX) <= 8 && Math.abs(curY - this.downY) <= 8) {
                    // performClick reaches onSelfClick, which opens the edit dialog.
                    performClick();
                    break;
                } else {
                    // moveTo only set the view's bounds. savePosition stores them in the layout
                    // margins and the model so the next layout pass keeps the dragged place.
                    savePosition();
                    break;
                }
        }
        return true;
    }


    public final void initViews() {
        inflatedView = View.inflate(getContext(), R.layout.layout_config_handle_direction_view, ShareDialog.this);
        directionLeft = inflatedView.findViewById(R.id.id_handle_direction_l);
        // Each arrow's scan-code array is set once here; onClick and setControllerListener later
        // change only its listener.
        directionLeft.setScanCodeArray(new int[]{0x04});
        directionLeft.setOnClickListener(this);
        directionTop = inflatedView.findViewById(R.id.id_handle_direction_t);
        directionTop.setScanCodeArray(new int[]{0x01});
        directionTop.setOnClickListener(this);
        directionRight = inflatedView.findViewById(R.id.id_handle_direction_r);
        directionRight.setScanCodeArray(new int[]{0x08});
        directionRight.setOnClickListener(this);
        directionBottom = inflatedView.findViewById(R.id.id_handle_direction_b);
        directionBottom.setScanCodeArray(new int[]{0x02});
        directionBottom.setOnClickListener(this);
    }


    public final void onSelfClick(View v) {
        if (ConfigViewManager.isVisible) {
            showEditDialog();
        }
    }

    /**
     * The dialog closes only when a delete listener is set; with none, the tap leaves it open.
     */
    public final void onDeleteClick(AlertDialog alertDialog, View v) {
        if (deleteListener != null) {
            deleteListener.onDismiss();
            alertDialog.dismiss();
        }
    }

    public void setModel(HandleModel.DirectionBean model) {
        this.model = model;
    }

    public void setControllerListener(TouchCallback listener) {
        this.controllerListener = listener;
        directionLeft.setControllerListener(listener);
        directionTop.setControllerListener(listener);
        directionRight.setControllerListener(listener);
        directionBottom.setControllerListener(listener);
    }

    public void setDeleteListener(ConfigDismissListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public final void showEditDialog() {
        // Clears the shared ConfigViewManager.isActive flag before the dialog appears, as
        // savePosition also does.
        ConfigViewManager.isActive = false;
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_handle_direction_controller_view, null);
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.setView(contentView);
        DialogUtils.prepareDialog(alertDialog);
        Window window = alertDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The window is 400 dp wide, as tall as its content and lightly dimmed, with its
            // background made transparent.
            attributes.width = DensityUtil.dp2px(getContext(), 400);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.dimAmount = 0.1f;
            window.setAttributes(attributes);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        contentView.findViewById(R.id.id_delete_keyboard).setOnClickListener(v -> onDeleteClick(alertDialog, v));
        contentView.findViewById(R.id.id_back).setOnClickListener(v -> alertDialog.dismiss());

        ConstraintLayout handleContainer = contentView.findViewById(R.id.id_handle_view);
        ViewGroup.LayoutParams lp = handleContainer.getLayoutParams();
        // The preview starts at the model's dp size, and the slider later resizes it through this
        // same lp object.
        lp.width = DensityUtil.dp2px(getContext(), model.width);
        lp.height = DensityUtil.dp2px(getContext(), model.height);
        handleContainer.setLayoutParams(lp);

        // Progress 0 corresponds to the minimum size of 66
        SeekBar sizeSeekBar = contentView.findViewById(R.id.id_seekbar);
        sizeSeekBar.setProgress(model.width - 66);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: a model width of 100 starts the slider at 34, and progress 34 maps back
                // to 66 + 34 = 100. Width and height both take this size, so the pad is square
                // after any slider change even if the model's height differed.
                int size = 66 + progress;
                lp.width = DensityUtil.dp2px(getContext(), size);
                lp.height = DensityUtil.dp2px(getContext(), size);
                handleContainer.setLayoutParams(lp);

                ViewGroup.LayoutParams selfLp = ShareDialog.this.getLayoutParams();
                selfLp.width = DensityUtil.dp2px(getContext(), size);
                selfLp.height = DensityUtil.dp2px(getContext(), size);
                ShareDialog.this.setLayoutParams(selfLp);

                // If growing pushes the right or bottom edge past the parent's measured size, the
                // view is shifted back by the overflow. For example, left 900, a new width of 300
                // px and a parent of 1080 px give an offset of 120 and a left of 780.
                int containerWidth = ((ViewGroup) getParent()).getMeasuredWidth();
                int containerHeight = ((ViewGroup) getParent()).getMeasuredHeight();
                if (ShareDialog.this.getLeft() + selfLp.width > containerWidth) {
                    int offset = ShareDialog.this.getLeft() + selfLp.width - containerWidth;
                    ShareDialog.this.setLeft(ShareDialog.this.getLeft() - offset);
                }
                if (ShareDialog.this.getTop() + selfLp.height > containerHeight) {
                    int offset = ShareDialog.this.getTop() + selfLp.height - containerHeight;
                    ShareDialog.this.setTop(ShareDialog.this.getTop() - offset);
                }

                // The shifted left and top are saved before the model's width and height take the
                // new size.
                savePosition();

                model.width = size;
                model.height = size;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Left and top are clamped between 0 and the parent size minus the view's measured size, while
     * right and bottom are clamped on their own. Example: parent 1080 px, view 200 px, finger
     * giving newLeft 950. The left becomes 880 and the right drops from 1150 to 1080, keeping the
     * width at 200.
     */
    public final void moveTo(int curX, int curY) {
        int containerWidth = ((ViewGroup) getParent()).getMeasuredWidth();
        int containerHeight = ((ViewGroup) getParent()).getMeasuredHeight();
        int newLeft = curX - this.offsetX;
        int newTop = curY - this.offsetY;
        int newRight = (curX - this.offsetX) + getMeasuredWidth();
        int newBottom = (curY - this.offsetY) + getMeasuredHeight();

        if (newLeft < 0) {
            newLeft = 0;
        }
        if (newLeft > containerWidth - getMeasuredWidth()) {
            newLeft = containerWidth - getMeasuredWidth();
        }
        if (newTop < 0) {
            newTop = 0;
        }
        if (newTop > containerHeight - getMeasuredHeight()) {
            newTop = containerHeight - getMeasuredHeight();
        }

        if (newRight > containerWidth) {
            newRight = containerWidth;
        }
        if (newRight < getMeasuredWidth()) {
            newRight = getMeasuredWidth();
        }
        if (newBottom > containerHeight) {
            newBottom = containerHeight;
        }
        if (newBottom < getMeasuredHeight()) {
            newBottom = getMeasuredHeight();
        }

        setLeft(newLeft);
        setTop(newTop);
        setRight(newRight);
        setBottom(newBottom);
    }

    /**
     * A tap on an arrow hands it the current controller listener again; with none set, the tap
     * does nothing here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_handle_direction_l) {
            if (controllerListener != null) {
                directionLeft.setControllerListener(controllerListener);
            }
        } else if (id == R.id.id_handle_direction_t) {
            if (controllerListener != null) {
                directionTop.setControllerListener(controllerListener);
            }
        } else if (id == R.id.id_handle_direction_r) {
            if (controllerListener != null) {
                directionRight.setControllerListener(controllerListener);
            }
        } else if (id == R.id.id_handle_direction_b) {
            if (controllerListener != null) {
                directionBottom.setControllerListener(controllerListener);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // In config mode every touch, including one that starts on an arrow, is taken from the
        // children and handled by this view's onTouchEvent, so the arrows do not receive it.
        if (ConfigViewManager.isVisible) {
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When handleTouch consumes the event, the default FrameLayout handling and its click
        // detection are skipped. The performClick in handleTouch takes their place for taps.
        return handleTouch(event) || super.onTouchEvent(event);
    }

    public final void savePosition() {
        // The cast needs a RelativeLayout parent. Margins are written from the current bounds so a
        // later layout pass places the view where it was dragged or shifted.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        lp.topMargin = getTop();
        lp.leftMargin = getLeft();
        setLayoutParams(lp);
        // showX and showY hold the position in dp. x and y divide those by the width and height
        // ratios DensityUtil returns for the activity, a cast that needs an Activity context.
        model.showX = DensityUtil.px2dp(getContext(), getLeft());
        model.showY = DensityUtil.px2dp(getContext(), getTop());
        model.x = (int) (model.showX / DensityUtil.getWidthRatio((Activity) getContext()));
        model.y = (int) (model.showY / DensityUtil.getHeightRatio((Activity) getContext()));
        ConfigViewManager.isActive = false;
    }
}
