/*
 * Collects a feedback report made of a chosen type, free text with a live character count, and up
 * to three images taken by camera or picked from the gallery. Submitting checks the trimmed text
 * length and the type, shows a loading indicator and runs `SubmitRunnable` on a new thread. The
 * `FeedbackView` callbacks `onFeedbackSuccess`, `onFeedbackError` and `showToast` each hide that
 * indicator. Picked images arrive in `onActivityResult` through the shared `imagePath` field.
 * `addImageView` records each path in `imagePaths` and inserts a thumbnail before the add button.
 */
package com.calnelor.cloudgame.feedback;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.raldavik.cpc.R;

import com.calnelor.cloudgame.mvp.BaseMvpActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.helper.web.util.WebViewUtil;
import app.shared.core.network.BindingError;
import shared.app.core.mvp.BasePresenter;
import com.client.app.permission.PermissionRequester;
import util.DialogFactory;
import app.shared.core.util.StatusBarUtil;
import com.calnelor.cloudgame.report.CancelListener;
import com.calnelor.cloudgame.report.FeedbackPresenter;
import com.calnelor.cloudgame.report.FeedbackView;
import com.calnelor.cloudgame.report.PermissionCallback;
import com.calnelor.cloudgame.report.SelectPhotoListener;
import com.calnelor.cloudgame.report.SubmitRunnable;
import com.calnelor.cloudgame.report.TakePhotoListener;
import com.calnelor.cloudgame.report.TypeSelectListener;

import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BaseMvpActivity implements FeedbackView, View.OnClickListener {

    /**
     * 0 means no type has been chosen, and submit is refused while it stays 0.
     */
    public int feedbackType = 0;

    public TextView typeText;

    public EditText contentEdit;

    public TextView inputCountText;

    public ImageView addImageButton;

    public LinearLayout imageLayout;

    /**
     * Paths of the thumbnails currently shown; each one is added in `addImageView` and removed by
     * its own remove button.
     */
    public List<String> imagePaths = new ArrayList<>();

    /**
     * Path of the next image to show, read by `addImageView`. Request code 2 sets it from the
     * returned Uri, while code 1 relies on it already holding the path.
     */
    public String imagePath;

    /**
     * Exposes the inherited `presenter` field through a static method.
     */
    public static BasePresenter getPresenter(FeedBackActivity activity) {
        return activity.presenter;
    }

    /**
     * Builds a dialog with take-photo, select-photo and cancel options, and each listener receives
     * this activity and the dialog.
     */
    public static void showPhotoDialog(FeedBackActivity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_select_avatar, null);
        AlertDialog dialog = DialogFactory.createDialog(view);
        view.findViewById(R.id.id_take_photo).setOnClickListener(new TakePhotoListener(activity, dialog));
        view.findViewById(R.id.id_select_photo).setOnClickListener(new SelectPhotoListener(activity, dialog));
        view.findViewById(R.id.id_cancel).setOnClickListener(new CancelListener(activity, dialog));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.c_ffffff);
        setContentView(R.layout.activity_feedback);

        TextView textView = findViewById(R.id.id_page_text);
        textView.setText(R.string.feedback);

        View back = findViewById(R.id.id_back);
        back.setOnClickListener(this);

        typeText = findViewById(R.id.id_select_type);
        typeText.setOnClickListener(this);

        contentEdit = findViewById(R.id.id_edit_feedback);
        inputCountText = findViewById(R.id.id_input_number);
        // The watcher updates the "n/200" counter on every edit.
        contentEdit.addTextChangedListener(contentWatcher);

        addImageButton = findViewById(R.id.id_add_feedback_image);
        addImageButton.setOnClickListener(this);

        imageLayout = findViewById(R.id.id_layout_image);

        View submitButton = findViewById(R.id.id_submit_feedback);
        submitButton.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View view) {
        View parent;
        AlertDialog dialog;
        int id = view.getId();
        if (id == R.id.id_back) {
            finish();
        } else if (id == R.id.id_select_type) {
            parent = LayoutInflater.from(this).inflate(R.layout.dialog_feedback_type, null);
            TextView type1 = parent.findViewById(R.id.id_feedback_1);
            TextView type2 = parent.findViewById(R.id.id_feedback_2);
            TextView type3 = parent.findViewById(R.id.id_feedback_3);
            TextView type4 = parent.findViewById(R.id.id_feedback_4);
            dialog = DialogFactory.createDialog(parent);
            // One listener serves all four type views and receives every view plus the dialog.
            TypeSelectListener typeSelectListener = new TypeSelectListener(this, dialog, type1, type2, type3, type4);
            type1.setOnClickListener(typeSelectListener);
            type2.setOnClickListener(typeSelectListener);
            type3.setOnClickListener(typeSelectListener);
            type4.setOnClickListener(typeSelectListener);
        } else if (id == R.id.id_add_feedback_image) {
            PermissionCallback callback = new PermissionCallback(this);
            PermissionRequester requester = new PermissionRequester(this);
            // Camera and storage read are requested together, and the outcome goes to the
            // callback.
            requester.request(callback,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE);

        } else if (id == R.id.id_submit_feedback) {
            String content = contentEdit.getEditableText().toString().trim();
            // Content must be at least 9 characters after trimming, so "  hello  " trims to 5 and
            // is rejected.
            if (!TextUtils.isEmpty(content) && content.length() >= 9) {
                // The type is checked only after the text passes.
                if (feedbackType == 0) {
                    Toast.makeText(this, R.string.please_select_type, Toast.LENGTH_SHORT).show();
                } else {
                    String loading = getString(R.string.feedback_ing);
                    showLoading(loading);

                    // Submission runs off the UI thread, and the loading shown above stays until
                    // one of the result callbacks hides it.
                    new Thread(new SubmitRunnable(this, content)).start();
                }
            } else {
                Toast.makeText(this, R.string.feedback_content_less, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Empty text shows a count of zero.
            if (TextUtils.isEmpty(charSequence)) {
                inputCountText.setText("0/200");
                return;
            }
            int length = charSequence.length();
            // For example, 15 characters shows "15/200". The 200 is only displayed and is not
            // enforced here.
            inputCountText.setText(length + "/200");
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void onFeedbackSuccess() {
        hideLoading();
        Toast.makeText(this, R.string.feedback_success, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onFeedbackError(BindingError bindingError) {
        hideLoading();
        // Shows the error's own message text.
        Toast.makeText(this, bindingError.message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(String message) {
        hideLoading();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 ignores `data` and adds the image already at `imagePath`, while code 2 stops on a
        // null intent.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                addImageView();
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                // Turns the gallery Uri into a file path for `addImageView`.
                imagePath = WebViewUtil.getPathFromUri(this, uri);
                addImageView();
            }
        }
    }

    public final void addImageView() {
        // Captures the path so the remove button later removes this image's entry, even after
        // `imagePath` changes.
        final String path = imagePath;
        // Skips the memory cache but caches on disk, and is combined below with 2 dp rounded
        // corners.
        RequestOptions requestOptions = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL);
        final View imageContainer = LayoutInflater.from(this).inflate(R.layout.item_feedback_image, imageLayout, false);
        ImageView imageView = imageContainer.findViewById(R.id.id_select_image);
        View removeImage = imageContainer.findViewById(R.id.id_remove_image);
        removeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageLayout.removeView(imageContainer);
                // `remove(Object)` drops only the first equal string, so a path added twice loses
                // one entry per removal.
                imagePaths.remove(path);
                // Removing any image brings the add button back.
                addImageButton.setVisibility(View.VISIBLE);
            }
        });

        imagePaths.add(path);

        Glide.with(this).load(imagePath)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(StatusBarUtil.dpToPx(this, 2f)))).apply(requestOptions).into(imageView);

        // keep the add button as the last child; hide it once three images are shown
        int addIndex = imageLayout.getChildCount() - 1;
        // The child count includes the add button. With two images already shown the count is 3
        // and the index is 2, so the third image goes before the button and the button is hidden.
        if (addIndex == 2) {
            addImageButton.setVisibility(View.GONE);
        }
        // Inserting at `addIndex` keeps the add button as the last child.
        imageLayout.addView(imageContainer, addIndex);
    }


    @NonNull
    @Override
    public BasePresenter createPresenter() {
        // Supplies the presenter that the MVP base activity asks for.
        return new FeedbackPresenter();
    }

}
