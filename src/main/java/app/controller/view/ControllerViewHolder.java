/*
 * Binds one saved-controller row of a refreshable list from a MyControllerBean and sends each user
 * action to the ControllerActionListener. The mode fixed at construction picks the actions. Mode 1
 * shows a more button whose popup offers edit, rename and delete. Modes 0 and 2 wire the inline
 * edit, like and collect areas. The listener holds the selection, and each bind compares the
 * holder's position with it to choose the border and expand state. Thumbnails come from the shared
 * ControllerBitmapCache, which delete and edit clear for that controller ID.
 */
package app.controller.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.bean.MyControllerBean;
import com.calnelor.cloudgame.refresh.BaseViewHolder;

import util.DensityUtil;

public class ControllerViewHolder extends BaseViewHolder {

    public final TextView usedCount;
    public final TextView friendUploadText;
    public final RelativeLayout friendUploadBg;
    public final TextView authorText;
    public final TextView verifyText;
    public final TextView thumbUpCount;
    public final ImageView thumbUpImage;
    public final ImageView thumbUpBigImage;
    public final TextView nameText;
    public final ImageView moreButton;
    public final TextView typeText;
    public final LinearLayout itemLayout;
    public final LinearLayout expandLayout;
    public final LinearLayout editKeyLayout;
    public final LinearLayout collectionLayout;
    public final LinearLayout thumbLayout;
    public final ControllerActionListener listener;
    /**
     * Modes 0 and 2 bind alike. Mode 1 differs in the more button, the expand area, the large like
     * icon and how review status hides the like count.
     */
    public final int mode;
    /**
     * setExpandVisible changes nothing while this is false; bindData resets it to true on every
     * bind.
     */
    public boolean enabled = true;
    public final ImageView collectionImage;

    public ControllerViewHolder(View view, int mode, ControllerActionListener listener) {
        super(view);
        this.mode = mode;
        this.listener = listener;
        typeText = view.findViewById(R.id.id_controller);
        itemLayout = view.findViewById(R.id.id_controller_item);
        nameText = view.findViewById(R.id.id_name);
        moreButton = view.findViewById(R.id.id_more);
        expandLayout = view.findViewById(R.id.expand_controller_item);

        editKeyLayout = view.findViewById(R.id.id_key_edit_key);
        collectionLayout = view.findViewById(R.id.id_key_collection);
        thumbLayout = view.findViewById(R.id.id_key_thumb);

        thumbUpCount = view.findViewById(R.id.id_thumb_up_count);
        verifyText = view.findViewById(R.id.id_verify);
        friendUploadText = view.findViewById(R.id.id_friend_upload_text);
        usedCount = view.findViewById(R.id.id_used_count);
        authorText = view.findViewById(R.id.id_author);

        thumbUpBigImage = view.findViewById(R.id.id_thumb_up_img_big);
        thumbUpImage = view.findViewById(R.id.id_thumb_up_img);
        collectionImage = view.findViewById(R.id.id_collection_img);
        friendUploadBg = view.findViewById(R.id.id_friend_upload_bg);
    }

    /**
     * Takes a View visibility constant. In mode 1 the expand area stays GONE whatever is passed,
     * but the thumbnail still follows the value, so a selected mode-1 row shows only its
     * thumbnail.
     */
    public void setExpandVisible(int visible) {
        if (enabled) {
            if (mode == 1) {
                expandLayout.setVisibility(View.GONE);
            } else {
                expandLayout.setVisibility(visible);
            }
            itemView.findViewById(R.id.iv_thumb).setVisibility(visible);
        }
    }

    public void setItemBackground(int bg) {
        itemView.findViewById(R.id.layout_item).setBackgroundResource(bg);
    }

    @Override
    public void bind(Object bean) {
        bindData((MyControllerBean) bean);
    }

    public void bindData(MyControllerBean bean) {

        if (null == bean) {
            return;
        }

        // Only types 0 and 1 set the label, so any other type keeps the text and colour left by
        // whatever this recycled holder showed before.
        if (bean.controllerType == 0) {
            typeText.setText(itemView.getContext().getString(R.string.color_keyboard));
            typeText.setTextColor(itemView.getContext().getResources().getColor(R.color.c_9EE72B));
        } else if (bean.controllerType == 1) {
            typeText.setText(itemView.getContext().getString(R.string.color_handle));
            typeText.setTextColor(itemView.getContext().getResources().getColor(R.color.c_2BCAE7));
        }

        bindInfo(bean);

        nameText.setText(bean.controllerName);

        enabled = true;

        // A mode other than 0, 1 or 2 leaves the more button and the inline listeners as an
        // earlier bind set them.
        switch (mode) {
            case 0:
            case 2:
                moreButton.setVisibility(View.GONE);
                bindActions(bean);
                break;
            case 1:
                moreButton.setVisibility(View.VISIBLE);
                moreButton.setOnClickListener(view -> showPopup(bean, view));
                break;
        }

        // Without a cached thumbnail, the image view is cleared so a recycled row shows no other
        // controller's thumbnail.
        Bitmap bitmap = ControllerBitmapCache.getInstance().getBitmap(bean.controllerID);
        if (bitmap != null) {
            ((ImageView) itemView.findViewById(R.id.iv_thumb)).setImageBitmap(bitmap);
        } else {
            ((ImageView) itemView.findViewById(R.id.iv_thumb)).setImageDrawable(null);
        }

        // Selection is decided by position alone, so when the listener's selected position
        // changes, the affected rows must be bound again for the border and expand area to follow.
        setItemBackground(position == listener.getSelectedPosition()
                ? R.drawable.border_ff14d6ff_with_gradient : R.drawable.shape_key_border_normal);
        setExpandVisible(position == listener.getSelectedPosition()
                ? View.VISIBLE : View.GONE);

        // Listeners are set on every bind so their lambdas capture this bean rather than the one a
        // recycled view held at an earlier position.
        itemView.setOnClickListener(view -> onItemClick(bean, view));

        itemView.findViewById(R.id.iv_thumb).setOnClickListener(view -> onThumbClick(bean, view));
    }

    public final void onThumbClick(MyControllerBean bean, View view) {
        listener.previewController(bean, mode);
    }

    /**
     * With a cached thumbnail the image is just shown again; only without one does the listener
     * apply the controller using this row's view. Either way the row is then marked selected and
     * selectCurrentController is called after any apply.
     */
    public final void onItemClick(MyControllerBean bean, View view) {
        Bitmap bitmap = ControllerBitmapCache.getInstance().getBitmap(bean.controllerID);
        if (bitmap != null) {
            ((ImageView) itemView.findViewById(R.id.iv_thumb)).setImageBitmap(bitmap);
        } else {
            listener.applyController(itemView, bean);
        }
        listener.setSelected(position);
        listener.selectCurrentController();
    }

    public final void showPopup(MyControllerBean bean, View view) {
        View contentView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.popup_window_pc_controller_item, null);
        // 67 by 90 dp is converted to pixels for the screen density. The popup is not focusable
        // but closes on an outside touch, hangs below the more button, and each of its three
        // entries dismisses it before calling the listener.
        int width = DensityUtil.dp2px(itemView.getContext(), 67);
        int height = DensityUtil.dp2px(itemView.getContext(), 90);
        PopupWindow popupWindow = new PopupWindow(contentView,
                width, height);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.showAsDropDown(moreButton);
        contentView.findViewById(R.id.id_edit)
                .setOnClickListener(v -> onEditClick(popupWindow, bean, v));
        contentView.findViewById(R.id.id_reset_name)
                .setOnClickListener(v -> onResetNameClick(popupWindow, bean, v));
        contentView.findViewById(R.id.id_delete)
                .setOnClickListener(v -> onDeleteClick(popupWindow, bean, v));
    }

    public final void bindActions(MyControllerBean bean) {

        editKeyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.editControllerAt(bean, mode);
            }
        });

        thumbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A like tap is ignored once the bean is already liked, so this row never sends a
                // second like and offers no way to undo one.
                if (!bean.isLike) {
                    listener.likeController(bean, mode);
                }
            }
        });

        collectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.collectController(bean, mode);
            }
        });
    }

    public final void bindInfo(MyControllerBean bean) {
        if (mode == 1) {
            // 显示通用点赞图标
            thumbUpBigImage.setImageResource(R.mipmap.thumb_up);
        } else {
            // 显示点赞图标
            thumbUpBigImage.setImageResource(bean.isLike ? R.mipmap.thumb_up : R.mipmap.thumb_down);
        }

        // Concatenating with an empty string passes text; handing the int straight to setText
        // would pick the overload that looks it up as a string resource ID.
        thumbUpCount.setText("" + bean.thumbUpNum);
        authorText.setText(bean.author);
        usedCount.setText("" + bean.usedNum);
        // Type 0 gets the official label and background; every other type gets the user-upload
        // ones.
        friendUploadText.setText(bean.type == 0 ? "官方推荐" : "网友上传");
        Drawable officialUploadSrc = itemView.getContext().getDrawable(R.mipmap.official_upload);
        Drawable friendUploadSrc = itemView.getContext().getDrawable(R.mipmap.friend_upload);
        friendUploadBg.setBackground(bean.type == 0 ? officialUploadSrc : friendUploadSrc);
        thumbUpImage.setImageResource(bean.isLike
                ? R.mipmap.thumb_up_small : R.mipmap.thumb_down_small);
        collectionImage.setImageResource(bean.isCollection
                ? R.mipmap.collection_small : R.mipmap.uncollection_small);
        // Status 1 hides the like count and large icon in every mode. In mode 1, status 0 or 3
        // hides them too with an empty label. Every other combination shows them with an empty
        // label.
        if (bean.verifyStatus == 1) { // 则显示审核状态
            verifyText.setText("审核中");
            thumbUpCount.setVisibility(View.GONE);
            thumbUpBigImage.setVisibility(View.GONE);
        } else if ((bean.verifyStatus == 0 && mode == 1)
                || (bean.verifyStatus == 3 && mode == 1)) {
            verifyText.setText("");
            thumbUpCount.setVisibility(View.GONE);
            thumbUpBigImage.setVisibility(View.GONE);
        } else {
            verifyText.setText("");
            thumbUpCount.setVisibility(View.VISIBLE);
            thumbUpBigImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dropping the cached thumbnail means the next bind for this controller ID clears the image
     * view instead of showing the old bitmap.
     */
    public final void onDeleteClick(PopupWindow popupWindow, MyControllerBean bean, View v) {
        popupWindow.dismiss();
        listener.confirmDelete(bean);
        ControllerBitmapCache.getInstance().removeBitmap(bean.controllerID);
    }

    public final void onResetNameClick(PopupWindow popupWindow, MyControllerBean bean, View v) {
        popupWindow.dismiss();
        listener.showRenameDialog(bean);
    }

    public final void onEditClick(PopupWindow popupWindow, MyControllerBean bean, View v) {
        popupWindow.dismiss();
        // The cached thumbnail is removed as editing starts, so later binds and item clicks for
        // this ID find no bitmap until the cache is filled again.
        listener.editController(bean);
        ControllerBitmapCache.getInstance().removeBitmap(bean.controllerID);
    }
}
