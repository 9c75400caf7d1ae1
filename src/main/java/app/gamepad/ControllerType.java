/*
 * Maps controller kinds to the int codes -1, 0 and 1; valueOf(int) reverses this and returns X360
 * for any code not listed, such as 5.
 */
package app.gamepad;

public enum ControllerType {
    // 未知
    UNKNOW(-1),
    // xbox360 手柄
    X360(0),
    // ps4 手柄
    DS4(1);


    private final int type;

    ControllerType(int type) {
        this.type = type;
    }

    public static ControllerType valueOf(int value) {
        switch (value) {
            case -1:
                return UNKNOW;
            case 0:
                return X360;
            case 1:
                return DS4;
        }
        return X360;
    }

    public int getTypeValue() {
        return type;
    }
}
