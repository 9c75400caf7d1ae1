package common.cloud.app.cert;

import shared.app.core.mvp.BasePresenter;

/**
 * The certification page as the callbacks see it; null once the page is gone.
 */
public class RealCertPresenter extends BasePresenter<RealCertView> {
}
