/*
 * Load results reach the page through showRealInfo or onLoadFailed, and submit results through
 * onCertResult or showError.
 */
package common.cloud.app.cert;

import com.calnelor.cloudgame.http.model.RealCertModel;
import com.calnelor.cloudgame.http.model.RealInfoModel;

import app.shared.core.network.BindingError;

public interface RealCertView {
    void showRealInfo(RealInfoModel realInfo);

    void onCertResult(RealCertModel certModel);

    void showError(BindingError e);

    void onLoadFailed(BindingError e);
}
