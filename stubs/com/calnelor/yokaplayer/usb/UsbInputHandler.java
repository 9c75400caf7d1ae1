// Stand-in for the cloud-gaming stream player SDK (not served): the USB mouse reader. No USB device is
// attached here, so it never reports anything.
package com.calnelor.yokaplayer.usb;

import android.content.Context;

public class UsbInputHandler implements UsbInput {

    public UsbInputHandler(Context context) {
    }

    @Override
    public void setListener(UsbInputListener listener) {
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
