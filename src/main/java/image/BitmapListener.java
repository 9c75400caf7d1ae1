package image;

import android.graphics.Bitmap;

import com.calnelor.cloudgame.http.bean.MyControllerBean;

/**
 * Receives the thumbnail drawn from a layout.
 */
public interface BitmapListener {
    void onBitmap(MyControllerBean bean, Bitmap bitmap);
}
