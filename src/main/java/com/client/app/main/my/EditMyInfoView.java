package com.client.app.main.my;

import app.shared.core.network.BindingError;

/**
 * The profile editor as its presenter sees it.
 */
public interface EditMyInfoView {
    void onSaveSuccess();

    void onSaveError(BindingError error);
}
