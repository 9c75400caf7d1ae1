/*
 * Ends the profile save started by AvatarUploadCallback. The success body is not inspected, any
 * failure goes to saveError, and the presenter drops both when no view is attached.
 */
package com.client.app.main.my;

import com.calnelor.cloudgame.bean.BaseModel;

import app.shared.core.network.BindingError;
import core.game.app.network.ResponseCallback;

/**
 * Result of the profile update.
 */
public class UpdateInfoCallback extends ResponseCallback<BaseModel> {
    private final EditMyInfoPresenter presenter;

    public UpdateInfoCallback(EditMyInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(BaseModel result) {
        presenter.saveSuccess();
    }

    @Override
    public void onFailure(BindingError error) {
        presenter.saveError(error);
    }
}
