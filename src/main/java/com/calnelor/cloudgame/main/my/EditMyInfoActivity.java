/*
 * Lets the user edit their profile avatar, nickname, gender and birthday, then save the changes
 * through the API. onCreate fills the fields from the UserInfoBean passed as the user_info extra.
 * onClick sends each row to a dialog that writes the new value straight into its TextView and sets
 * dirty. Avatar images come from the camera or the gallery and arrive in onActivityResult, which
 * records avatarPath. Saving reads the values back from the TextViews: with a new avatar it
 * uploads the image first, otherwise it updates the profile directly, and the results come back
 * through onSaveSuccess or onSaveError.
 */
package com.calnelor.cloudgame.main.my;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import cn.raldavik.cpc.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calnelor.cloudgame.http.bean.UserInfoBean;
import com.calnelor.cloudgame.mvp.BaseMvpActivity;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.helper.web.util.WebViewUtil;
import api.ApiCallback;
import app.shared.core.network.AppComponent;
import app.shared.core.network.BindingError;
import com.client.app.main.my.AvatarUploadCallback;
import com.client.app.main.my.EditMyInfoPresenter;
import com.client.app.main.my.EditMyInfoView;
import com.client.app.main.my.UpdateInfoCallback;
import events.UpdateInfoEvent;
import shared.app.core.mvp.BasePresenter;
import com.client.app.permission.PermissionRequester;
import com.client.app.permission.PermissionResult;
import app.shared.core.util.StatusBarUtil;
import util.DialogFactory;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class EditMyInfoActivity extends BaseMvpActivity implements EditMyInfoView, View.OnClickListener {
    public ImageView avatarView;
    public TextView nickNameView;
    public TextView genderView;
    public TextView birthdayView;
    /**
     * Local file path of the newly chosen avatar; a non-empty value makes save upload it before
     * the profile update.
     */
    public String avatarPath;
    /**
     * Set just before each camera launch and read in onActivityResult for request code 1.
     */
    public String photoPath;
    public UserInfoBean userInfo;

    /**
     * Set by every edit that changes a field. It decides whether leaving asks for confirmation and
     * whether save sends anything. Nothing sets it back to false, so after a failed save a retry
     * still goes through.
     */
    public boolean dirty = false;
    /**
     * Created when the framework constructs the activity, which happens on the main thread; the
     * save callbacks post their delayed UI work through it.
     */
    public Handler uiHandler = new Handler();

    /**
     * The only non-null listener finishes the activity, which discards every unsaved change.
     */
    public final void showLeaveDialog() {
        DialogFactory.createConfirmDialog(
                this,
                getString(R.string.tip_leave_dismiss_info),
                getString(R.string.confirm),
                getString(R.string.cancel),
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                },
                null
        ).show();
    }

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        return new EditMyInfoPresenter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The memory cache is skipped, so the preview is decoded again from the chosen file
        // instead of being served from memory.
        RequestOptions options = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL);
        // Request code 1 is the camera launch and 2 is the gallery pick, matching the
        // startActivityForResult calls in onClick. A cancelled or failed result leaves avatarPath
        // and dirty unchanged.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The camera writes to the file whose path was stored in photoPath before launch,
                // so the returned intent is not read.
                avatarPath = photoPath;
                dirty = true;
                Glide.with(this).load(avatarPath).apply(RequestOptions.bitmapTransform(new CircleCrop())).apply(options).into(avatarView);
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // A successful pick that returns no data exits without marking the screen dirty.
            if (data == null) {
                return;
            }
            // WebViewUtil.getPath resolves the content URI to a file path. If it returns an empty
            // or null path, dirty is still set, but save skips the upload.
            avatarPath = WebViewUtil.getPath(this, data.getData());
            dirty = true;
            Glide.with(this).load(avatarPath).apply(RequestOptions.bitmapTransform(new CircleCrop())).apply(options).into(avatarView);
        }
    }

    @Override
    public void onBackPressed() {
        // Follows the same rule as the back button in onClick: unsaved edits need confirmation
        // before leaving.
        if (dirty) {
            showLeaveDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                if (dirty) {
                    showLeaveDialog();
                } else {
                    finish();
                }
                break;
            case R.id.id_layout_avatar:
                PermissionRequester requester = new PermissionRequester(this);
                // The callback receives a map from permission name to result. One entry that is
                // neither granted nor already granted fails the whole check, and an empty map
                // passes.
                requester.request(result -> {
                    boolean passed = true;

                    for (Object name : result.keySet()) {
                        PermissionResult permissionResult = result.get(name);
                        // granted by this request or already before it
                        boolean ok = permissionResult.state == PermissionResult.GRANTED || permissionResult.state == PermissionResult.ALREADY_GRANTED;
                        if (!ok) {
                            passed = false;
                            break;
                        }
                    }

                    if (passed) {
                        View view = LayoutInflater.from(EditMyInfoActivity.this).inflate(R.layout.dialog_select_avatar, null);
                        final AlertDialog dialog = DialogFactory.showCustomDialog(view);
                        view.findViewById(R.id.id_take_photo).setOnClickListener(vw -> {
                            dialog.dismiss();
                            // Photos go into the app-specific external directory photo and are
                            // named by the current time in milliseconds plus .jpg, so each capture
                            // gets a new file.
                            File dir = getExternalFilesDir("photo");
                            File file = new File(dir, System.currentTimeMillis() + ".jpg");
                            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= 24) {
                                uri = FileProvider.getUriForFile(
                                        EditMyInfoActivity.this,
                                        "cn.raldavik.cpc.fileProvider",
                                        file);
                                camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                uri = Uri.fromFile(file);
                            }
                            // Becomes the avatar only when the camera returns RESULT_OK.
                            photoPath = file.getAbsolutePath();
                            camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(camera, 1);
                        });
                        view.findViewById(R.id.id_select_photo).setOnClickListener(vw -> {
                            dialog.dismiss();
                            Intent gallery = new Intent();
                            gallery.setAction(Intent.ACTION_PICK);
                            gallery.setType("image/*");
                            startActivityForResult(gallery, 2);
                        });
                        view.findViewById(R.id.id_cancel).setOnClickListener(vw -> {
                            dialog.dismiss();
                        });
                    } else {
                        // Shown when either of the two permissions is refused; no dialog opens in
                        // that case.
                        Toast.makeText(EditMyInfoActivity.this, R.string.open_camera_permission, Toast.LENGTH_SHORT).show();
                    }
                }, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE});
                break;
            case R.id.id_layout_nick_name:
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_nick_name, null);
                EditText editText = view.findViewById(R.id.id_input_nick_name);
                // Pre-filled with the current value, which is either the loaded user info or an
                // unsaved edit.
                editText.setText(nickNameView.getText());
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setView(view);
                dialog.show();
                view.findViewById(R.id.id_cancel).setOnClickListener(vw -> {
                    dialog.dismiss();
                });
                view.findViewById(R.id.id_confirm).setOnClickListener(vw -> {
                    String nickName = editText.getText().toString().trim();
                    // The check runs after trimming, so whitespace-only input is rejected too, and
                    // the dialog stays open for another try.
                    if (TextUtils.isEmpty(nickName)) {
                        Toast.makeText(EditMyInfoActivity.this, R.string.input_nick_name_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dirty = true;
                    nickNameView.setText(nickName);
                    dialog.dismiss();
                });
                break;
            case R.id.id_layout_gender:
                View genderDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_select_gender, null);
                final AlertDialog genderDialog = DialogFactory.showCustomDialog(genderDialogView);
                genderDialogView.findViewById(R.id.id_man).setOnClickListener(vw -> {
                    genderDialog.dismiss();
                    dirty = true;
                    // Save sends the displayed label as the gender, so the man and woman string
                    // resources are the values the server receives.
                    EditMyInfoActivity.this.genderView.setText(R.string.man);
                });
                genderDialogView.findViewById(R.id.id_woman).setOnClickListener(vw -> {
                    genderDialog.dismiss();
                    dirty = true;
                    EditMyInfoActivity.this.genderView.setText(R.string.woman);
                });
                genderDialogView.findViewById(R.id.id_cancel).setOnClickListener(vw -> {
                    genderDialog.dismiss();
                });
                break;
            case R.id.id_layout_age:
                View ageView = LayoutInflater.from(this).inflate(R.layout.dialog_select_age, null);
                final DatePicker picker = ageView.findViewById(R.id.id_date_picker);
                // The maximum date is now, so a future birthday cannot be picked.
                picker.setMaxDate(System.currentTimeMillis());
                // Always opens at 1990-01-01, whatever birthday is currently shown; months are
                // zero-based, so 0 is January.
                picker.init(1990, 0, 1, null);
                final AlertDialog ageDialog = DialogFactory.showCustomDialog(ageView);
                ageView.findViewById(R.id.id_confirm).setOnClickListener(vw -> {
                    ageDialog.dismiss();
                    // DatePicker months are zero-based, hence the +1. The parts are not
                    // zero-padded, so 5 March 1990 becomes 1990-3-5.
                    String birthday = picker.getYear() + "-" + (picker.getMonth() + 1) + "-" + picker.getDayOfMonth();
                    dirty = true;
                    birthdayView.setText(birthday);
                });
                ageView.findViewById(R.id.id_cancel).setOnClickListener(vw -> {
                    ageDialog.dismiss();
                });
                break;
            case R.id.id_save:
                // With nothing edited, the user sees only a toast and no request is sent.
                if (!dirty) {
                    String tip = getString(R.string.no_update_user);
                    Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Values are read from the TextViews, so fields the user did not edit send what
                // onCreate loaded from the user info.
                String nickName = nickNameView.getText().toString().trim();
                String gender = genderView.getText().toString().trim();
                String birthday = birthdayView.getText().toString().trim();
                String saving = getString(R.string.saving);
                showLoading(saving);
                // The cast relies on this.presenter being the object that createPresenter returns.
                EditMyInfoPresenter presenter = (EditMyInfoPresenter) this.presenter;
                if (!TextUtils.isEmpty(this.avatarPath)) {
                    // upload the new avatar first, the profile update follows in the callback
                    AvatarUploadCallback uploadCallback = new AvatarUploadCallback(presenter, nickName, gender, birthday);
                    if (TextUtils.isEmpty(this.avatarPath)) {
                        break;
                    }
                    // The image file is sent as a multipart part named avatar.
                    MultipartBody.Builder builder = WebViewUtil.createMultipartBuilder("avatar", this.avatarPath);
                    AppComponent.Holder.INSTANCE.getApi().uploadAvatar(builder.build().parts()).enqueue(new ApiCallback(uploadCallback));
                    break;
                }
                // Without a new avatar, the profile is updated directly with an empty string as
                // the first argument, and the presenter is handed to the callback.
                AppComponent.Holder.INSTANCE.getApi().updateUserInfo("", nickName, gender, birthday).enqueue(new UpdateInfoCallback(presenter));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.c_ffffff);
        setContentView(R.layout.activity_edit_my_info);
        findViewById(R.id.id_back).setOnClickListener(this);
        findViewById(R.id.id_layout_avatar).setOnClickListener(this);
        findViewById(R.id.id_layout_nick_name).setOnClickListener(this);
        findViewById(R.id.id_layout_gender).setOnClickListener(this);
        findViewById(R.id.id_layout_age).setOnClickListener(this);
        avatarView = findViewById(R.id.id_avatar);
        nickNameView = findViewById(R.id.id_nick_name);
        genderView = findViewById(R.id.id_gender);
        birthdayView = findViewById(R.id.id_birthday);

        TextView pageText = findViewById(R.id.id_page_text);
        pageText.setText(R.string.profile);

        TextView save = findViewById(R.id.id_save);
        save.setText(R.string.save);
        save.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            // The extra may be missing, which leaves userInfo null and every field at its layout
            // default.
            userInfo = (UserInfoBean) intent.getSerializableExtra("user_info");
        }

        if (userInfo != null) {
            Glide.with(this).load(userInfo.avatarURL).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .placeholder(R.mipmap.avatar_placeholder).into(avatarView);
            nickNameView.setText(userInfo.nickName);
            genderView.setText(userInfo.gender);
            // An empty birthday keeps the layout's default text, while nickname and gender are set
            // even when they are empty.
            if (!TextUtils.isEmpty(userInfo.birthday)) {
                birthdayView.setText(userInfo.birthday);
            }
        }
    }

    @Override
    public void onSaveSuccess() {
        // Waits 1500 ms after the result before hiding the loading indicator, showing the toast
        // and finishing. UpdateInfoEvent is posted after finish(), so subscribers learn of the
        // change while this screen closes.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                Toast.makeText(EditMyInfoActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
                finish();
                EventBus.getDefault().post(new UpdateInfoEvent());
            }
        }, 1500);
    }

    @Override
    public void onSaveError(BindingError error) {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                // Error code -400 shows the input_error_name message and any other code shows the
                // generic failure. The screen stays open with the edits intact, so the user can
                // save again.
                if (error.code == -400) {
                    Toast.makeText(EditMyInfoActivity.this, R.string.input_error_name, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(EditMyInfoActivity.this, R.string.save_fail, Toast.LENGTH_SHORT).show();
                }
            }
        }, 1500);
    }
}
