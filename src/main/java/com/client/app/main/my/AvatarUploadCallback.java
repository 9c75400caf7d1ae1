/*
 * Runs the second step of a profile save. The upload result's url is sent to updateUserInfo
 * together with the nickname, gender and birthday kept from construction, and UpdateInfoCallback
 * hands that result to the same presenter. An upload failure ends the save through saveError.
 */
package com.client.app.main.my;

import com.calnelor.cloudgame.http.model.UploadModel;

import api.ApiCallback;
import app.shared.core.network.AppComponent;
import app.shared.core.network.BindingError;
import e4.ErrorInfo;

/**
 * After the avatar upload, sends the profile update with the stored avatar's address.
 */
public class AvatarUploadCallback extends ApiCallback<UploadModel.UploadBean> {
    private final EditMyInfoPresenter presenter;
    private final String nickName;
    private final String gender;
    private final String birthday;

    public AvatarUploadCallback(EditMyInfoPresenter presenter, String nickName, String gender, String birthday) {
        this.presenter = presenter;
        this.nickName = nickName;
        this.gender = gender;
        this.birthday = birthday;
    }

    @Override
    public void onSuccess(UploadModel.UploadBean data) {
        AppComponent.Holder.INSTANCE.getApi().updateUserInfo(data.url, nickName, gender, birthday)
                .enqueue(new UpdateInfoCallback(presenter));
    }

    @Override
    public void onFailure(ErrorInfo error) {
        // The cast requires the error to be a BindingError, because saveError accepts only that
        // type.
        presenter.saveError((BindingError) error);
    }
}
