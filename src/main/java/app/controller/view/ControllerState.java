/*
 * Plain mutable record of one controller's input: number, gamepad mask, button bits, two byte
 * triggers, four stick axes, hat and reserved shorts.
 */
package app.controller.view;

public class ControllerState {
    public int controllerNumber;
    public int activeGamepadMask;
    public short buttonFlags;

    public byte leftTrigger;
    public byte rightTrigger;

    public short leftStickX;
    public short leftStickY;
    public short rightStickX;
    public short rightStickY;

    public short hat;
    public short reserved;
}
