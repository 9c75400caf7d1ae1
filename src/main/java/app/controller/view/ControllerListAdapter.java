/*
 * Feeds a paged, searchable list of controllers of one controllerType to a RecyclerView and turns
 * row actions into server requests. Pages and search pages come from ApiClient with the adapter's
 * controllerType as the filter. Collect, like, rename and delete requests run asynchronously, and
 * their callbacks patch the MyControllerBean in place and then call refreshList to redraw.
 * Navigation, editing and selection changes are passed to the owning fragment, which must be a
 * MyControllerFragment because those paths cast it. selectedPosition is shared state where -1
 * means no selection, and each successful collect, like or delete sets it back to -1 before
 * redrawing.
 */
package app.controller.view;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.cloudgame.BaseFragment;
import com.calnelor.cloudgame.application.CloudGameApplication;
import com.calnelor.cloudgame.bean.BaseModel;
import com.calnelor.cloudgame.gameplay.BaseGamePlayActivity;
import com.calnelor.cloudgame.gameplay.MyControllerFragment;
import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.bean.MyControllerBean;
import com.calnelor.cloudgame.http.model.BaseListModel;
import com.calnelor.cloudgame.http.model.MyControllerListModel;
import com.calnelor.cloudgame.refresh.RefreshListAdapter;

import e4.ApiClient;
import e4.ErrorInfo;
import e4.ResultCallback;

import f4.CollectRequest;
import f4.LikeRequest;

import image.BitmapListener;

import java.io.Serializable;

import retrofit2.Call;

import util.DialogFactory;
import util.DialogUtils;

import x3.HandlerUtil;

public class ControllerListAdapter extends RefreshListAdapter implements ControllerActionListener {

    public ControllerViewHolder selectedHolder = null;
    /**
     * Index into getItems() of the selected row, or -1 for none. selectCurrentController and
     * updateThumb index the list with it, so while it is non-negative it must stay below the item
     * count.
     */
    public int selectedPosition = -1;
    /**
     * Set while a collect request is in flight, so a second tap is dropped. Both outcomes of
     * ControllerCollectCallback clear it again.
     */
    public boolean collecting = false;
    /**
     * List filter sent with every page and search request. It also picks the empty-state icon, the
     * empty-state text and the click action, and the values 0, 1 and 2 are handled differently
     * below.
     */
    public final int controllerType;

    public ControllerListAdapter(BaseFragment context, int controllerType) {
        super(context, false, true);
        this.controllerType = controllerType;
    }

    /**
     * Asks the server for the opposite of the bean's current isCollection. The bean itself flips
     * only in ControllerCollectCallback.onSuccess, and type decides there whether the row is
     * dropped from the list.
     */
    public void collectController(MyControllerBean controllerBean, int type) {
        if (collecting) {
            return;
        }
        collecting = true;
        CollectRequest collectRequest = new CollectRequest();
        collectRequest.fileId = controllerBean.controllerID;
        collectRequest.isColl = !controllerBean.isCollection;
        ApiClient.getInstance().getService().collect(collectRequest).enqueue(new ControllerCollectCallback(controllerBean, type));
    }

    /**
     * Every row uses the same layout. The holder gets this adapter as its action listener, along
     * with the list's controllerType.
     */
    @Override
    public ControllerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_pc_controller_list, parent, false);
        return new ControllerViewHolder(itemView, controllerType, this);
    }

    /**
     * Only the dialog's confirm button leads to deleteController. Null is passed as the cancel
     * handler.
     */
    public void confirmDelete(MyControllerBean controllerBean) {
        DialogUtils.show(DialogFactory.create(fragment.getContext(), fragment.getString(R.string.confirm_delete),
                fragment.getString(R.string.confirm),
                fragment.getString(R.string.cancel), fragment.getString(R.string.confirm_delete_controller),
                (v) -> deleteController(controllerBean, v), null));
    }

    public void editController(MyControllerBean controllerBean) {
        MyControllerFragment controllerFragment = (MyControllerFragment) fragment;
        controllerFragment.editController(controllerBean);
    }

    public void editControllerAt(MyControllerBean controllerBean, int type) {
        MyControllerFragment controllerFragment = (MyControllerFragment) fragment;
        controllerFragment.editController(controllerBean, type);
    }

    /**
     * Casts every item to MyControllerBean. getItemType returns 0 for all of them, so the list has
     * a single view type.
     */
    @Override
    public int getItemViewType(Serializable item) {
        return getItemType((MyControllerBean) item);
    }

    public int getItemType(MyControllerBean item) {
        return 0;
    }

    /**
     * Only lists of types other than 0 and 2 get the empty-list icon. Types 0 and 2 return 0
     * instead of a resource id.
     */
    @Override
    public int getEmptyIcon() {
        if (controllerType == 0 || controllerType == 2) {
            return 0;
        }
        return R.mipmap.icon_no_my_controller;
    }

    /**
     * Any list type other than 1 gets an empty string, so only type 1 shows the add hint.
     */
    @Override
    public String getEmptyText() {
        if (controllerType != 1) {
            return "";
        }
        return CloudGameApplication.getInstance().getString(R.string.add_my_controller);
    }

    /**
     * Type 0 lists get no click handler. Any other type routes the click to the fragment's
     * addController.
     */
    @Override
    public View.OnClickListener getClickListener() {
        if (controllerType == 0) {
            return null;
        }
        return v -> addController(v);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(fragment.getContext());
    }

    @Override
    public void onRefreshed() {

    }

    public void onListLoaded(MyControllerListModel listModel) {

    }

    /**
     * Casts the page model to MyControllerListModel before passing it to onListLoaded. Any other
     * BaseListModel subclass would throw ClassCastException here.
     */
    @Override
    public void onPageLoaded(BaseListModel model) {
        onListLoaded((MyControllerListModel) model);
    }

    /**
     * The adapter's controllerType is sent with the page number and size as the list filter.
     */
    @Override
    public Call requestPage(boolean isFirst, int pageNo, int pageSize) {
        return ApiClient.getInstance().getService().getPage(pageNo, pageSize, controllerType);
    }

    public void onSearchLoaded(MyControllerListModel listModel) {

    }

    @Override
    public void onSearchPageLoaded(BaseListModel model) {
        onSearchLoaded((MyControllerListModel) model);
    }

    /**
     * Same as requestPage, with the search key added to the request.
     */
    @Override
    public Call requestSearchPage(boolean isFirst, int pageNo, int pageSize, String searchKey) {
        return ApiClient.getInstance().getService().search(pageNo, pageSize, controllerType, searchKey);
    }

    /**
     * Only resets the index. Unlike setSelected, it does not redraw the list.
     */
    @Override
    public void resetSelection() {
        selectedPosition = -1;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void refreshSelection() {
        refreshList();
    }

    /**
     * Stores the index and then redraws the whole list through refreshList, so both the old and
     * the new selected rows update.
     */
    public void setSelected(int position) {
        selectedPosition = position;
        refreshSelection();
    }

    /**
     * Needs a valid selection. With selectedPosition at -1 or past the end, getItems().get throws
     * IndexOutOfBoundsException.
     */
    public void selectCurrentController() {
        MyControllerFragment myControllerFragment = (MyControllerFragment) fragment;
        myControllerFragment.onSelectedItem((MyControllerBean) getItems().get(selectedPosition));
    }

    /**
     * Asks the fragment about the controller id first. When canDeleteController returns true, a
     * toast is shown and no request is sent. Otherwise the delete runs asynchronously and
     * ControllerDeleteCallback updates the list.
     */
    public final void deleteController(MyControllerBean controllerBean, View v) {
        MyControllerFragment controllerFragment = (MyControllerFragment) fragment;
        if (controllerFragment.canDeleteController(controllerBean.controllerID)) {
            Toast.makeText(fragment.getContext(), "正在使用，删除失败", Toast.LENGTH_SHORT).show();
            return;
        }
        ApiClient.getInstance().getService().delete(controllerBean.controllerID).enqueue(new ControllerDeleteCallback(controllerBean));
    }

    public final void addController(View v) {
        MyControllerFragment controllerFragment = (MyControllerFragment) fragment;
        controllerFragment.addController();
    }

    public static void dismissDialog(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    /**
     * Trims the input first, so a name made only of spaces counts as empty, and in that case the
     * dialog stays open for another try. The dialog closes before the request is sent, and the
     * bean keeps its old name unless ControllerRenameCallback succeeds.
     */
    public final void renameController(EditText editText, AlertDialog alertDialog, MyControllerBean controllerBean, View v) {
        String name = editText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(fragment.getContext(), R.string.edit_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        alertDialog.dismiss();
        ApiClient.getInstance().getService().rename(controllerBean.controllerID, name).enqueue(new ControllerRenameCallback(controllerBean, name));
    }

    /**
     * Reuses a keyboard-name dialog layout: it hides the close button, relabels the two buttons
     * and pre-fills the current name. The listeners are attached after the dialog is shown and
     * capture the dialog, so save can dismiss it.
     */
    public void showRenameDialog(MyControllerBean controllerBean) {
        View editKeyboardView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.dialog_config_name, null);
        EditText editText = editKeyboardView.findViewById(R.id.id_input_keyboard_name);
        editKeyboardView.findViewById(R.id.id_close_dialog).setVisibility(View.GONE);
        editText.setText(controllerBean.controllerName);
        TextView cancelTextView = editKeyboardView.findViewById(R.id.id_cancel);
        cancelTextView.setText(R.string.cancel);
        TextView saveTextView = editKeyboardView.findViewById(R.id.id_save);
        saveTextView.setText(R.string.confirm);
        final AlertDialog alertDialog = new AlertDialog.Builder(fragment.getContext()).create();
        alertDialog.setView(editKeyboardView);
        DialogUtils.show(alertDialog);
        cancelTextView.setOnClickListener(v -> dismissDialog(alertDialog, v));
        saveTextView.setOnClickListener(v -> renameController(editText, alertDialog, controllerBean, v));
    }

    /**
     * Only ever sends a like, never an unlike.
     */
    public void likeController(MyControllerBean controllerBean, int listType) {
        LikeRequest likeRequest = new LikeRequest();
        likeRequest.fileId = controllerBean.controllerID;
        likeRequest.isLike = true;
        ApiClient.getInstance().getService().like(likeRequest).enqueue(new ResultCallback() {
            @Override
            public void onFailure(ErrorInfo error) {
                Toast.makeText(CloudGameApplication.getContext(), "点赞失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(BaseModel model) {
                // Updates the like count locally instead of refetching it, so 12 becomes 13. It
                // then clears the selection and redraws the list.
                controllerBean.isLike = true;
                ++controllerBean.thumbUpNum;
                ControllerListAdapter.this.selectedPosition = -1;
                refreshList();
                Toast.makeText(CloudGameApplication.getContext(), "点赞成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The bitmap is cached even when this item is no longer the selected one. The row view only
     * updates when the selected item equals the bean; with no selection (-1) it does not.
     */
    public final void updateThumb(View view, MyControllerBean controllerBean, Bitmap bitmap) {
        //缓存起来
        ControllerBitmapCache.getInstance().putBitmap(controllerBean.controllerID, bitmap);
        MyControllerBean selectedController = selectedPosition < 0 ? null : (MyControllerBean) getItems().get(selectedPosition);
        if (controllerBean.equals(selectedController)) {
            ImageView thumbView = view.findViewById(R.id.iv_thumb);
            thumbView.setImageBitmap(bitmap);
            refreshList();
        }
    }

    /**
     * Does nothing unless the fragment's context is a BaseGamePlayActivity, and then only for bean
     * types 0 and 1. The presenter receives the adapter's list type and a callback that routes the
     * resulting bitmap through updateThumb.
     */
    public void applyController(View view, MyControllerBean controllerBean) {
        BitmapListener callback = (bean, bitmap) -> updateThumb(view, bean, bitmap);
        if (this.fragment.getContext() instanceof BaseGamePlayActivity) {
            //键鼠
            if (controllerBean.controllerType == 0) {
                ((BaseGamePlayActivity)this.fragment.getContext()).getPresenter().applyKeyboardController(controllerBean, controllerType, 2, callback);
            }
            //手柄
            else if (controllerBean.controllerType == 1) {
                ((BaseGamePlayActivity)this.fragment.getContext()).getPresenter().applyHandleController(controllerBean, controllerType, 2, callback);
            }
        }
    }

    public void previewController(MyControllerBean controllerBean, int controllerListType) {
        MyControllerFragment controllerFragment = (MyControllerFragment) fragment;
        controllerFragment.previewController(controllerBean, controllerListType);
    }

    /**
     * Keeps the bean so that the same object can be removed from the list once the server confirms
     * the delete.
     */
    public class ControllerDeleteCallback extends ResultCallback {

        private final MyControllerBean bean;

        public ControllerDeleteCallback(MyControllerBean controllerBean) {
            this.bean = controllerBean;
        }

        @Override
        public void onFailure(ErrorInfo error) {
            Toast.makeText(CloudGameApplication.getContext(), "删除失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(BaseModel model) {
            // Selection is cleared before the row is removed, because removal shifts indices. For
            // example, with items [A, B, C] and C selected at 2, deleting A would leave index 2
            // past the end.
            selectedHolder = null;
            selectedPosition = -1;
            MyControllerFragment controllerFragment = (MyControllerFragment) fragment;
            controllerFragment.onSelectedItem(null);
            getItems().remove(bean);
            refreshList();
            Toast.makeText(CloudGameApplication.getContext(), "删除成功", Toast.LENGTH_SHORT).show();
        }
    }

    public class ControllerRenameCallback extends ResultCallback {

        private final MyControllerBean bean;
        private final String name;

        public ControllerRenameCallback(MyControllerBean controllerBean, String newName) {
            this.bean = controllerBean;
            this.name = newName;
        }

        @Override
        public void onFailure(ErrorInfo error) {
            Toast.makeText(CloudGameApplication.getContext(), "更新名称失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(BaseModel model) {
            Toast.makeText(CloudGameApplication.getContext(), "更新名称成功", Toast.LENGTH_SHORT).show();
            // The new name is written only after success, so a failed rename leaves the shown name
            // unchanged.
            bean.controllerName = name;
            refreshList();
        }
    }

    /**
     * Carries the list type from collectController, so the refresh step knows whether to drop rows
     * that are no longer collected.
     */
    public class ControllerCollectCallback extends ResultCallback {

        private final MyControllerBean bean;
        private final int type;

        public ControllerCollectCallback(MyControllerBean controllerBean, int type) {
            this.bean = controllerBean;
            this.type = type;
        }

        @Override
        public void onFailure(ErrorInfo error) {
            // Clears the in-flight flag so the user can try again. The bean is left as it was.
            collecting = false;
            Toast.makeText(CloudGameApplication.getContext(), "收藏失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(BaseModel model) {
            // Flips the local flag to match the request that was sent. For example, a collected
            // item (true) was sent isColl=false and now becomes false.
            bean.isCollection = !bean.isCollection;
            collecting = false;
            selectedPosition = -1;
            // The list change is posted through HandlerUtil as a Runnable instead of being done
            // inside the callback.
            HandlerUtil.post(new CollectRefreshTask());
            Toast.makeText(CloudGameApplication.getContext(), bean.isCollection ? "收藏成功" : "取消收藏成功", Toast.LENGTH_SHORT).show();
        }

        public class CollectRefreshTask implements Runnable {

            @Override
            public void run() {
                // In a type 2 list, a row whose collection was just removed is taken out of the
                // items. In any other list, or after collecting, the row stays and is only
                // redrawn.
                if (type == 2 && !bean.isCollection) {
                    getItems().remove(bean);
                }
                refreshList();
            }
        }
    }
}
