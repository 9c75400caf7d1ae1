package input;

import android.view.InputDevice;

/**
 * Which physical (non-virtual) input devices are connected.
 */
public class DeviceInputUtil {
    private static final DeviceInputUtil INSTANCE = new DeviceInputUtil();

    public static DeviceInputUtil getInstance() {
        return INSTANCE;
    }

    public boolean hasSource(int sources, int source) {
        return (sources & source) == source;
    }

    /** True when a physical device with this source (e.g. 257 = keyboard) is connected. */
    public boolean hasDevice(int source) {
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);
            if (device != null && !device.isVirtual() && hasSource(device.getSources(), source)) {
                return true;
            }
        }
        return false;
    }

    public boolean isGamepadConnected() {
        return hasDevice(InputDevice.SOURCE_GAMEPAD) || hasDevice(InputDevice.SOURCE_JOYSTICK);
    }

    public boolean isMouseConnected() {
        return hasDevice(InputDevice.SOURCE_MOUSE);
    }
}
