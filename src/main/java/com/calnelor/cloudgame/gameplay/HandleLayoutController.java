/*
 * Turns HandleModel beans into touch views and back again. add and addAll build one view per
 * widget bean and tag each view with its bean; requestHandle walks the overlay's children, reads
 * their tags and current boxes, and sends the rebuilt bean to the server. Remote loads go through
 * request, which rejects empty layouts and lets each caller's Reply decide whether the result is
 * forwarded. The game id is shared state: showHandle, updateHandle and loadHandle set it, and
 * requestHandle saves under whichever id was set last.
 */
package com.calnelor.cloudgame.gameplay;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.calnelor.cloudgame.ObjectCloner;
import com.calnelor.cloudgame.http.bean.MyControllerBean;
import com.calnelor.cloudgame.http.model.HandleModel;
import com.calnelor.cloudgame.widget.handlerocker.HalfScreenRockerHandleView;
import com.calnelor.cloudgame.widget.handlerocker.HandleRockerView;
import com.calnelor.cloudgame.widget.handlerocker.TextBindHandleView;

import app.controller.view.ShareDialog;
import app.controller.view.TouchCallback;
import e4.ApiClient;
import e4.ErrorInfo;
import e4.ResultCallback;
import image.BitmapListener;
import retrofit2.Call;
import util.DensityUtil;

/**
 * Builds gamepad layouts as views over the stream (buttons, sticks, direction pad, half-screen
 * stick) and saves the layout in the overlay to the server. Each view keeps its bean as its tag;
 * while ConfigViewManager.isVisible the views are edited, otherwise they send gamepad input to the
 * TouchCallback. Loaded layouts reach the overlay through HandleControlManager.handleResponse (id 2:
 * a picked layout, id 3: the game's default), apply mode 2 draws a thumbnail and 3 a preview.
 */
public class HandleLayoutController {
    /**
     * Stick ids passed to the rocker view and the touch callback; the half-screen stick also
     * reports its moves under the left-stick id.
     */
    private static final int LEFT_STICK = 13107;
    private static final int RIGHT_STICK = 17476;
    /**
     * Code sent through onStateChanged when the half-screen stick's active state changes.
     */
    private static final int LS = 0x40;

    private final Context context;
    private final TouchCallback touchCallback;
    private final HandleRockerView rockerView;
    private final RelativeLayout keyboardLayout;
    private final RelativeLayout handleLayout;
    private final HandleControlManager manager;
    /**
     * Set only by a successful loadHandle and cleared by reset; it stays null while loading and
     * after a failed load.
     */
    private HandleModel.HandleBean handleData;
    /**
     * Last game id set by showHandle, updateHandle or loadHandle; it is 0 until one of them runs.
     */
    private int gameId;

    public HandleLayoutController(Context context, TouchCallback touchCallback, HandleRockerView rockerView,
                                  RelativeLayout keyboardLayout, RelativeLayout handleLayout, HandleControlManager manager) {
        this.context = context;
        this.touchCallback = touchCallback;
        this.rockerView = rockerView;
        this.keyboardLayout = keyboardLayout;
        this.handleLayout = handleLayout;
        this.manager = manager;
    }

    /** The game's default layout, once loaded. */
    public HandleModel.HandleBean getHandleData() {
        return handleData;
    }

    /** Saves the gamepad layout now in the overlay under title (id 0: a new layout). */
    public void requestHandle(String title, int id, HandleControlManager.PlayCallback callback) {
        // A fresh bean is built from the live views on every save, so widgets removed from the
        // overlay are left out.
        HandleModel.HandleBean bean = new HandleModel.HandleBean();
        HandleModel.HandleListBean list = bean.handleListBean;
        for (int i = 0; i < keyboardLayout.getChildCount(); i++) {
            View v = keyboardLayout.getChildAt(i);
            Object tag = v.getTag();
            // Keys and sticks have their boxes re-read from the views, since dragging moves them.
            // Direction pads and half-screen sticks keep the coordinates already stored in their
            // beans.
            if (tag instanceof HandleModel.KeyBean || tag instanceof HandleModel.RockerBean) {
                // The tag object itself is updated, so the live view and the saved bean share the
                // same instance.
                HandleModel.HandleBaseBean b = (HandleModel.HandleBaseBean) tag;
                int[] box = KeyboardLayoutController.box(v);
                b.x = box[0];
                b.y = box[1];
                b.width = box[2];
                b.height = box[3];
                if (b instanceof HandleModel.KeyBean) {
                    list.keyList.add((HandleModel.KeyBean) b);
                } else {
                    list.rockerList.add((HandleModel.RockerBean) b);
                }
            } else if (tag instanceof HandleModel.DirectionBean) {
                list.directionList.add((HandleModel.DirectionBean) tag);
            } else if (tag instanceof HandleModel.HalfScreenRockerBean) {
                list.halfScreenRockerList.add((HandleModel.HalfScreenRockerBean) tag);
            }
        }
        // The bean is serialised with KeyboardLayoutController's shared GSON, and sending and
        // reporting are left to KeyboardLayoutController.save.
        KeyboardLayoutController.save(manager, ApiClient.getInstance().getService().saveController(id, title, 1, gameId,
                KeyboardLayoutController.GSON.toJson(bean)), bean, callback);
    }

    /**
     * Only gameId and bean are used; index, listener and item are ignored. The layout is added on
     * top of whatever the overlay already holds, without clearing it first.
     */
    public void showHandle(int gameId, HandleModel.HandleBean bean, int index, BitmapListener listener, MyControllerBean item) {
        this.gameId = gameId;
        addAll(keyboardLayout, bean);
    }

    /** Shows the default layout again. */
    public void showHandleAt(int position, int index, BitmapListener listener, MyControllerBean item) {
        // Does nothing until loadHandle has succeeded, or after reset; position is not read.
        if (handleData != null) {
            showHandle(gameId, handleData, index, listener, item);
        }
    }

    /** Forgets the default layout, so the next reset loads it again. */
    public void reset() {
        handleData = null;
    }

    /** Adds one new widget (from the editor's palettes) to the overlay. */
    public void updateHandle(int gameId, HandleModel.HandleBaseBean bean) {
        this.gameId = gameId;
        // The view is built from the given bean itself, not a clone, so the view and the caller
        // share that object.
        add(keyboardLayout, bean);
    }

    public void applyController(MyControllerBean item, int id, int mode, BitmapListener bitmapListener) {
        // Always reported under response id 2; the id argument is not read.
        request(ApiClient.getInstance().getService().getHandleLayout(item.controllerID), 2, result -> {
            // Mode 2 draws a thumbnail and mode 3 replaces the preview layout. Both return false,
            // so a success in these modes is never forwarded to the manager.
            if (mode == 2) {
                if (bitmapListener != null) {
                    // With a null bitmapListener the load still happens, but nothing is drawn. The
                    // widgets are added into the box that thumbnail supplies.
                    bitmapListener.onBitmap(item, KeyboardLayoutController.thumbnail(keyboardLayout, box -> addAll(box, result.data)));
                }
                return false;
            } else if (mode == 3) {
                // The preview layout is cleared first, so repeated previews do not stack.
                handleLayout.removeAllViews();
                addAll(handleLayout, result.data);
                return false;
            }
            // Any other mode binds the loaded layout to the manager under the controller id, then
            // forwards it as response id 2.
            manager.bindBean(result.data, item.controllerID);
            return true;
        });
    }

    /** Loads the game's default layout; the reply goes out as handle response id type + 1. */
    public void loadHandle(int gameId, int type) {
        this.gameId = gameId;
        // The response id is type + 1; for example, type 2 gives response id 3, which is the
        // game's default in the class comment.
        request(ApiClient.getInstance().getService().getDefaultHandle(gameId), type + 1, result -> {
            // Stored before the result is forwarded, so listeners that react to the response can
            // already read getHandleData.
            handleData = result.data;
            return true;
        });
    }

    public void applyHandle(HandleModel.HandleBean item) {
        addAll(keyboardLayout, item);
    }

    private interface Reply {
        /** True to pass the layout on to the listeners. */
        boolean onLayout(HandleModel result);
    }

    /** A reply without any widget counts as a failure, so an empty default cannot be loaded again and again. */
    private void request(Call<HandleModel> call, int responseId, Reply reply) {
        call.enqueue(new ResultCallback<HandleModel>() {
            @Override
            public void onSuccess(HandleModel result) {
                // A null data and a null list both count as empty.
                HandleModel.HandleListBean l = result.data == null ? null : result.data.handleListBean;
                // For example, 2 keys and no other widgets sum to 2 and pass. All four lists empty
                // sum to 0 and turn into a failure.
                if (l == null || l.keyList.size() + l.rockerList.size() + l.directionList.size() + l.halfScreenRockerList.size() == 0) {
                    // Calls this callback's own onFailure, so the manager receives status 1 with
                    // the same response id as for a network failure.
                    onFailure(new ErrorInfo(404, "empty layout"));
                } else if (reply.onLayout(result)) {
                    // Status 0 with the whole result; a Reply that returns false suppresses this
                    // call entirely.
                    manager.handleResponse(0, responseId, result, null);
                }
            }

            @Override
            public void onFailure(ErrorInfo error) {
                manager.handleResponse(1, responseId, null, error);
            }
        });
    }

    private void addAll(RelativeLayout parent, HandleModel.HandleBean bean) {
        // A null bean or a null list adds nothing.
        if (bean == null || bean.handleListBean == null) {
            return;
        }
        HandleModel.HandleListBean l = bean.handleListBean;
        // Each widget is cloned first, so dragging or editing a view changes the copy and leaves
        // the source bean, such as handleData, untouched. Views are added in the order keys,
        // sticks, pads, then half-screen sticks, and later views draw on top.
        for (HandleModel.HandleBaseBean b : l.keyList) {
            add(parent, ObjectCloner.INSTANCE.cloneObj(b));
        }
        for (HandleModel.HandleBaseBean b : l.rockerList) {
            add(parent, ObjectCloner.INSTANCE.cloneObj(b));
        }
        for (HandleModel.HandleBaseBean b : l.directionList) {
            add(parent, ObjectCloner.INSTANCE.cloneObj(b));
        }
        for (HandleModel.HandleBaseBean b : l.halfScreenRockerList) {
            add(parent, ObjectCloner.INSTANCE.cloneObj(b));
        }
    }

    private void add(RelativeLayout parent, HandleModel.HandleBaseBean b) {
        // The order of checks matters. Half-screen beans are tested before RockerBean, and
        // anything not matched earlier is cast to KeyBean, so any other type throws
        // ClassCastException.
        if (b instanceof HandleModel.DirectionBean) {
            ShareDialog pad = new ShareDialog(context);
            pad.setTag(b);
            pad.setModel((HandleModel.DirectionBean) b);
            pad.setControllerListener(touchCallback);
            // Deleting the pad removes it from the same parent it was added to.
            pad.setDeleteListener(() -> parent.removeView(pad));
            parent.addView(pad, KeyboardLayoutController.place(context, b.x, b.y, b.width, b.height));
        } else if (b instanceof HandleModel.HalfScreenRockerBean) {
            addHalfScreen(parent, (HandleModel.HalfScreenRockerBean) b);
        } else if (b instanceof HandleModel.RockerBean) {
            RelativeLayout.LayoutParams lp = KeyboardLayoutController.place(context, b.x, b.y, b.width, b.height);
            // A first property of "rocker_r" selects the right stick, and any other value gives
            // the left stick. Of the placed size, only the width is passed.
            View stick = rockerView.addRocker(parent, "rocker_r".equals(b.propertyArray[0]) ? RIGHT_STICK : LEFT_STICK,
                    lp.leftMargin, lp.topMargin, lp.width, touchCallback);
            stick.setTag(b);
            // Dragging works only while the config view is visible; the supplier is checked on
            // each touch.
            stick.setOnTouchListener(new KeyboardLayoutController.EditDrag(() -> ConfigViewManager.isVisible));
        } else {
            HandleModel.KeyBean k = (HandleModel.KeyBean) b;
            KeyboardLayoutController.KeyView view = new KeyboardLayoutController.KeyView(context, () -> ConfigViewManager.isVisible);
            view.setTag(b);
            view.setText(k.text);
            // Only down, up and cancel are sent, and moves are ignored. Down sends "pressed" for
            // every scan code of the key, while up and cancel send "released", so a key bound to
            // two codes presses both.
            view.play = (v, e) -> {
                int action = e.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    for (int code : k.scanCodeArray) {
                        touchCallback.onStateChanged(action == MotionEvent.ACTION_DOWN, code);
                    }
                }
            };
            parent.addView(view, KeyboardLayoutController.place(context, b.x, b.y, b.width, b.height));
        }
    }

    /** The floating left stick with its "LS" switch, shown in lock mode (press LS while moving). */
    private void addHalfScreen(RelativeLayout parent, HandleModel.HalfScreenRockerBean bean) {
        HalfScreenRockerHandleView stick = new HalfScreenRockerHandleView(context, null);
        stick.setTag(bean);
        stick.setHalfScreenRockerBean(bean);
        stick.setBitmaps(R.mipmap.ic_half_screen_all, R.mipmap.config_keyboard_up_normal);
        stick.setRockerBackground(R.mipmap.normal_keyboard_background);
        stick.setAnalogStickListener(new HalfScreenRockerHandleView.RockerListener() {
            @Override
            public void onAnalogMoved(float xPercent, float yPercent) {
                // Moves are reported as the left stick.
                touchCallback.onTouchMove(xPercent, yPercent, LEFT_STICK);
            }

            @Override
            public void onActiveChanged(boolean active) {
                // Becoming active presses LS, and becoming inactive releases it.
                touchCallback.onStateChanged(active, LS);
            }
        });
        // -1 is MATCH_PARENT on both sides, so the stick view fills the parent.
        parent.addView(stick, new RelativeLayout.LayoutParams(-1, -1));
        TextBindHandleView lockSwitch = new TextBindHandleView(context);
        // The switch is a square one third of the area width in pixels. For example, areaWidth 150
        // dp at density 2 gives 300 px and a 100 px switch.
        int size = DensityUtil.dp2px(context, bean.areaWidth) / 3;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.leftMargin = stick.getLockDefaultLeft();
        lp.topMargin = stick.getLockDefaultTop();
        // Visible at first only when the bean is locked; the lock listener below toggles it the
        // same way afterwards.
        lockSwitch.setVisibility(bean.isLock ? View.VISIBLE : View.GONE);
        parent.addView(lockSwitch, lp);
        stick.setTextBindHandleView(lockSwitch);
        stick.setLockChangeListener((view, lock) -> view.setVisibility(lock ? View.VISIBLE : View.GONE));
        // Removing the stick also removes its switch, so the switch does not stay on screen alone.
        stick.setRemoveListener(() -> {
            parent.removeView(stick);
            parent.removeView(lockSwitch);
        });
    }
}
