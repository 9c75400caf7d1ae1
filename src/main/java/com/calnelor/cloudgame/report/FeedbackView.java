package com.calnelor.cloudgame.report;

import app.shared.core.network.BindingError;

/**
 * The feedback form as its presenter sees it.
 */
public interface FeedbackView {
    void onFeedbackSuccess();

    void onFeedbackError(BindingError bindingError);

    void showToast(String message);
}
