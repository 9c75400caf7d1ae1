/*
 * Coordinates the on-screen controller overlays. initControllers builds a KeyboardLayoutController
 * and a HandleLayoutController that share the keyboard and handle RelativeLayouts, so it must run
 * before any other method. This class removes overlay views, records the selected bean and relays
 * request results to registered HandleListeners. handleResponse maps a request id to callbacks: 1
 * signals ready, 2 and 3 deliver HandleModel data, and failures go to onHandleError. bindBean
 * pushes the chosen bean's id and type to StreamConfig and the activity, and refreshCurrent
 * re-applies that bean.
 */
package com.calnelor.cloudgame.gameplay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.controller.view.ConfigChangeListener;
import app.controller.view.HandleListener;
import app.controller.view.StreamConfig;
import app.controller.view.TouchCallback;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;
import com.calnelor.cloudgame.http.bean.MyControllerBean;
import com.calnelor.cloudgame.http.model.HandleModel;
import com.calnelor.cloudgame.http.model.KeyBoardModel;
import com.calnelor.cloudgame.widget.handlerocker.HandleRockerView;
import com.calnelor.yokaplayer.view.YokaCaptureGLSurfaceView;

import image.BitmapListener;
import logging.AdLogger;
import e4.ErrorInfo;
import observer.ListenerContainer;

public class HandleControlManager extends ListenerContainer<HandleListener> {
    private HandleLayoutController handleController;

    private KeyboardLayoutController controller;
    private BaseBean currentBean;
    private Context context;

    /**
     * -1 means no controller has been bound; isSelected compares positions against it.
     */
    private int selectedPosition = -1;

    private RelativeLayout keyboardLayout,handleLayout;
    private StreamConfig streamConfig;

    public void initControllers(Context context,
                                ConfigChangeListener roundControlListener,
                                TouchCallback touchCallback,
                                RelativeLayout keyboardRoot,
                                RelativeLayout previewLayout,
                                HandleRockerView rockerView,
                                StreamConfig streamConfig){

        this.context = context;
        keyboardLayout=keyboardRoot;
        handleLayout= previewLayout;
        this.streamConfig = streamConfig;

        controller = new KeyboardLayoutController(context, roundControlListener, keyboardLayout, handleLayout,this);
        handleController = new HandleLayoutController(context, touchCallback, rockerView, keyboardLayout, handleLayout,this);

    }

    /**
     * Sends the handle data cached in handleController to one listener.
     */
    private void refreshHandleData(HandleListener listener) {
        listener.onHandleUpdate(handleController.getHandleData());
    }

    /**
     * Only the type and the error reach the listener.
     */
    void idFeedback(int type, int id, ErrorInfo error, HandleListener handleListener) {
        handleListener.onHandleError(type, error);
    }

    void onHandleUpdate(HandleModel model, HandleListener handleListener) {
        handleListener.onHandleUpdate(model.data);
    }

    public void requestHandle(String title, int id, PlayCallback callback) {
        handleController.requestHandle(title, id, callback);
    }

    public void requestKeyboard(String title, int id, PlayCallback callback) {
        controller.requestKeyboard(title, id, callback);
    }

    public void showHandleItem(int id, HandleModel.HandleBean item) {
        handleController.showHandle(id, item, -1, null, null);
    }

    /**
     * Removes overlay views before resetting the handle controller, so the reset starts from an
     * empty layout.
     */
    public void prepareHandleConfig() {
        clearKeyboardViews();
        handleController.reset();
    }

    public void prepareKeyboardConfig() {
        clearKeyboardViews();
        controller.clear();
    }

    public void showHandleAt(int position) {
        handleController.showHandleAt(position, -1, null, null);
    }

    public void updateHandle(int id, HandleModel.HandleBaseBean handle) {
        handleController.updateHandle(id, handle);
    }

    public void applyHandleController(MyControllerBean item, int id, int mode, BitmapListener visitor) {
        // Mode 2 keeps the current keyboard views; any other value clears them first.
        if (mode != 2) {
            clearKeyboardViews();
        }
        handleController.applyController(item, id,mode,visitor);
    }

    public void applyKeyboardController(MyControllerBean item, int id, int mode, BitmapListener visitor) {
        controller.applyController(item, id, mode, visitor);
    }

    public void bindBean(BaseBean bean, int id) {
        try {
            currentBean = bean;
            selectedPosition = id;
            int type = 0;
            ((ViewGroup) keyboardLayout.getParent()).findViewById(R.id.fl_keyboard).setVisibility(View.VISIBLE);
            // The controller id is the selected position. The controller type is 1 for a handle
            // bean and 0 for a keyboard list bean. Any other bean leaves the type unchanged and
            // skips setKeyboardIds. An exception is logged, and fields already assigned keep their
            // new values.
            streamConfig.setControllerId(selectedPosition);

            if (currentBean instanceof HandleModel.HandleBean) {
                type = 1;
                streamConfig.setControllerType(type);
            } else if (currentBean instanceof KeyBoardModel.KeyBoardListBean) {
                type = 0;
                streamConfig.setControllerType(type);
            } else {
                type = -1;
            }
            // Only a BaseGamePlayActivity host receives the ids, and only for beans whose type was
            // recognised.
            if(context instanceof BaseGamePlayActivity&&type!=-1){
                ((BaseGamePlayActivity) context).setKeyboardIds(selectedPosition, type);
            }

        } catch (Exception e) {
            AdLogger.error(e);
        }
    }

    public boolean isSelected(int position) {
        return selectedPosition == position;
    }

    /**
     * Walks from the last child down to index 1. Removing from the end keeps unvisited indexes
     * stable. Child 0 and every YokaCaptureGLSurfaceView stay. For example, children [A, GL, B, C]
     * lose C and B, keeping A and GL.
     */
    public void clearKeyboardViews() {
        int count = keyboardLayout.getChildCount();
        for (int i = count - 1; i > 0; i--) {
            View cView = keyboardLayout.getChildAt(i);
            if (cView instanceof YokaCaptureGLSurfaceView) {
                continue;
            } else {
                keyboardLayout.removeView(cView);
            }
        }
    }

    /**
     * type 0 means success and any other value means failure. Ids other than 1 to 3 are ignored.
     */
    public void handleResponse(int type, int id, BaseModel data, ErrorInfo error) {
        switch (id) {
            case 1:
                if (type == 0) {
                    forEachListener(listener -> listener.onReady());
                } else {
                    forEachListener(handleListener -> idFeedback(1, id, error, handleListener));
                }
                break;
            case 2:
                if (type == 0) {
                    HandleModel result = (HandleModel) data;
                    // Id 2 skips listeners entirely when no model came back.
                    if (result != null) {
                        forEachListener(handleListener -> onHandleUpdate(result, handleListener));
                    }

                } else {
                    forEachListener(handleListener -> idFeedback(2, id, error, handleListener));
                }
                break;
            case 3:
                if (type == 0) {
                    HandleModel result = (HandleModel) data;
                    forEachListener(handleListener -> onHandleUpdate(result, handleListener));
                } else {
                    forEachListener(handleListener -> idFeedback(3, id, error, handleListener));
                }
                break;
        }
    }
    public interface PlayCallback {
        void onComplete();
    }

    /**
     * A default controller is restored by the keyboard controller. Otherwise the host is asked to
     * refresh, which requires the context to be a BaseGamePlayActivity.
     */
    public void onExit(boolean mIsDefaultController) {
        clearKeyboardViews();
        if (mIsDefaultController) {
            controller.restoreDefault();
        } else {
            ((BaseGamePlayActivity) context).refreshController();
        }

    }

    /**
     * mode picks what happens. 2 acts only while no key config is active: it uses cached handle data or
     * loads it with id. 3 always clears and re-broadcasts. Other values do nothing.
     */
    public void loadDefaultController(int id, int mode) {
        switch (mode) {
            case 2:
                if (!ConfigViewManager.isActive) {
                    clearKeyboardViews();
                    if (handleController.getHandleData() != null) {
                        forEachListener(listener -> refreshHandleData(listener));

                    } else {
                        handleController.loadHandle(id, 1);
                    }
                }
                break;
            case 3:
                clearKeyboardViews();
                forEachListener(listener -> refreshHandleData(listener));
                break;
        }
    }

    /**
     * Re-applies the bean stored by bindBean after removing overlays. A null or unrecognised bean
     * does nothing.
     */
    public void refreshCurrent() {
        if(currentBean instanceof HandleModel.HandleBean){
            HandleModel.HandleBean item = (HandleModel.HandleBean) currentBean;
            clearKeyboardViews();
            handleController.applyHandle(item);
        }else if(currentBean instanceof KeyBoardModel.KeyBoardListBean){
            KeyBoardModel.KeyBoardListBean item = (KeyBoardModel.KeyBoardListBean) currentBean;
            clearKeyboardViews();
            controller.loadKeyboard(item);
        }
    }

    public void updateKeyboard(KeyBoardModel.KeyBoardBaseBean mData) {
        controller.updateKey(mData);
    }

    public void resetKeyboard() {
        controller.reset();
    }

    /**
     * Performs the same removal as clearKeyboardViews.
     */
    public void clearHandleViews() {
        clearKeyboardViews();
    }

    /** Loads the game's default handle layout; a failure is reported as id 3 (ignored). */
    public void loadDefaultHandle(int gameId) {
        handleController.loadHandle(gameId, 2);
    }

    /** Overlay keys follow the editor (drag, resize, delete) while true, and play while false. */
    public void setEditMode(boolean editMode) {
        // The flag is static, so this affects every KeyboardConfigController at once.
        KeyboardConfigController.isShowing = editMode;
    }
}
