// Stand-in for the cloud-gaming stream player SDK (not served): events of a USB mouse.
package com.calnelor.yokaplayer.usb;

public interface UsbInputListener {
    void onScroll(char value);

    void onMove(short dx, short dy);

    void onButton(boolean pressed, byte button);
}
