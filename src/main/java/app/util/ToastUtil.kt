/*
 * Shows a long toast with the application context, so no activity is needed.
 */
package app.util

import android.widget.Toast
import com.calnelor.cloudgame.application.CloudGameApplication

object ToastUtil {

    public fun showToast(hint: String) {
        Toast.makeText(CloudGameApplication.getAppContext(), hint, Toast.LENGTH_LONG).show();
    }

}
