/*
 * Keeps one shared map from controller id to preview Bitmap, created lazily on first getInstance
 * call. Callers store, fetch and drop bitmaps by id.
 */
package app.controller.view;

import android.graphics.Bitmap;

import logging.AdLogger;

import java.util.HashMap;

public class ControllerBitmapCache {


    /**
     * volatile lets the unsynchronized first null check in getInstance see a fully built instance.
     */
    public volatile static ControllerBitmapCache instance;

    public static ControllerBitmapCache getInstance() {
        if (instance == null) {
            synchronized (ControllerBitmapCache.class) {
                if (instance == null) {
                    instance = new ControllerBitmapCache();
                }
            }
        }
        return instance;
    }

    public HashMap bitmaps = new HashMap<Integer, Bitmap>();

    public void removeBitmap(int controllerID) {
        AdLogger.log("key_preview", "remove cache controllerId--->" + controllerID);
        bitmaps.remove(controllerID);
    }


    /**
     * Returns null both for an id never stored and for one already removed.
     */
    public Bitmap getBitmap(int controllerID) {
        if (bitmaps.containsKey(controllerID)) {
            return (Bitmap) bitmaps.get(controllerID);
        }
        return null;
    }


    public void putBitmap(int controllerID, Bitmap bitmap) {
        bitmaps.put(controllerID, bitmap);
    }

}
