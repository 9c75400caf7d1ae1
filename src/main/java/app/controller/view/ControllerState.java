package app.controller.view;

/**
 * Holds one controller snapshot: triggers are single bytes, sticks are shorts.
 */
public class ControllerState {
    public short buttons;

    public byte leftTrigger;
    public byte rightTrigger;

    public short leftX;
    public short leftY;
    public short rightX;
    public short rightY;

    public short hat;
    public short reserved;
}
