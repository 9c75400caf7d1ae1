/*
 * Turns a feedback submission into form parts and hands them to the shared API client. Success or
 * failure is forwarded to the view attached when the reply arrives.
 */
package com.calnelor.cloudgame.report;

import com.calnelor.cloudgame.bean.BaseModel;

import java.io.File;
import java.util.List;

import app.shared.core.network.AppComponent;
import app.shared.core.network.BindingError;
import core.game.app.network.ResponseCallback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import shared.app.core.mvp.BasePresenter;

/**
 * Sends one feedback (type, text, images) as a multipart request; the result reaches the form on
 * the main thread.
 */
public class FeedbackPresenter extends BasePresenter<FeedbackView> {

    public void submit(int type, String content, List<String> imagePaths) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", String.valueOf(type))
                .addFormDataPart("content", content);
        // Parts are numbered from 1: two paths give image1 and image2, each carrying its file's
        // name as the filename.
        for (int i = 0; i < imagePaths.size(); i++) {
            File file = new File(imagePaths.get(i));
            // The file is read while the body is being written, not here, so a missing file is
            // only noticed during sending.
            builder.addFormDataPart("image" + (i + 1), file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }
        // The API gets the list of parts from the built body, not the body itself.
        AppComponent.Holder.INSTANCE.getApi().feedback(builder.build().parts()).enqueue(new ResponseCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
                // The null check drops a success that arrives when no view is attached.
                if (view != null) {
                    view.onFeedbackSuccess();
                }
            }

            @Override
            public void onFailure(BindingError error) {
                // Failures are dropped the same way when no view is attached.
                if (view != null) {
                    view.onFeedbackError(error);
                }
            }
        });
    }
}
