// Stand-in for the cloud-gaming stream player SDK (not served): a USB mouse reader.
package com.calnelor.yokaplayer.usb;

public interface UsbInput {
    void setListener(UsbInputListener listener);

    void start();

    void stop();
}
