// Stand-in for the cloud-gaming stream player SDK (not served): the surface the player draws the
// cloud PC's picture into. Here it draws nothing and turns no touch into input; it keeps the
// player and the settings it is given, which a test reads with the getters.
package com.calnelor.yokaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.calnelor.yokaplayer.YokaCapturePlayer;

import surface.OperationMode;

public class YokaCaptureGLSurfaceView extends View {
    private YokaCapturePlayer render;
    private float mouseSensitivity;
    private int mouseMode;
    private OperationMode operationMode;
    private ImageView.ScaleType scaleType;

    public YokaCaptureGLSurfaceView(Context context) {
        super(context);
    }

    public YokaCaptureGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRender(YokaCapturePlayer player) {
        render = player;
    }

    public void setMouseSensitivity(float sensitivity) {
        mouseSensitivity = sensitivity;
    }

    public void setMouseMode(int mode) {
        mouseMode = mode;
    }

    public void setOperationMode(OperationMode mode) {
        operationMode = mode;
    }

    public void setScaleType(ImageView.ScaleType type) {
        scaleType = type;
    }

    public YokaCapturePlayer getRender() {
        return render;
    }

    public float getMouseSensitivity() {
        return mouseSensitivity;
    }

    public int getMouseMode() {
        return mouseMode;
    }

    public OperationMode getOperationMode() {
        return operationMode;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }
}
