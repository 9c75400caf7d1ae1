package com.client.app.main.my;

import app.shared.core.network.BindingError;
import shared.app.core.mvp.BasePresenter;

/**
 * Hands the save results of the profile editor to its screen while it is attached.
 */
public class EditMyInfoPresenter extends BasePresenter<EditMyInfoView> {

    public void saveSuccess() {
        if (view != null) {
            view.onSaveSuccess();
        }
    }

    public void saveError(BindingError error) {
        if (view != null) {
            view.onSaveError(error);
        }
    }
}
