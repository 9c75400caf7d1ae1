package sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.calnelor.yokaplayer.YokaCapturePlayer;

/**
 * Motion assist: while a level above 0 is set, the gyroscope's turn rate moves the remote mouse
 * through the context's ControlEventListener (level 2 moves twice as far as level 1).
 */
public class SomatosensoryAssistant implements SensorEventListener {
    private final SensorManager sensorManager;
    private final ControlEventListener listener;
    private int level;

    public SomatosensoryAssistant(Context context, YokaCapturePlayer player) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        listener = context instanceof ControlEventListener ? (ControlEventListener) context
                : (x, y) -> player.sendMouseMoveEvent((short) x, (short) y);
    }

    public void setAssistanceLevel(int level) {
        this.level = level;
        sensorManager.unregisterListener(this);
        Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (level > 0 && gyroscope != null) {
            sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Landscape: turning about the x axis moves vertically, about the y axis horizontally.
        int dx = Math.round(-event.values[0] * 10 * level);
        int dy = Math.round(event.values[1] * 10 * level);
        if (dx != 0 || dy != 0) {
            listener.onMouseMove(dx, dy);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void release() {
        sensorManager.unregisterListener(this);
    }
}
