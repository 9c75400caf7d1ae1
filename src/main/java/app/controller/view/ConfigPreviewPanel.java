/*
 * Shows a top bar that previews a saved controller, with close, collect, use and edit buttons. The
 * constructor inflates the bar once; bind then sets the controller, mode and listener and fills in
 * the name and collect label, and show attaches the bar as the topmost child of the container.
 * Use, edit and close notify the listener and then detach the bar. Collect sends a request to flip
 * the controller's collection flag. On success, the bean, the hosting activity's config controller
 * and the button label are updated on the UI thread.
 */
package app.controller.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelor.cloudgame.bean.BaseModel;
import com.calnelor.cloudgame.gameplay.BaseGamePlayActivity;
import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.bean.MyControllerBean;

import e4.ApiClient;
import e4.ErrorInfo;
import e4.ResultCallback;

import f4.CollectRequest;

import app.util.ResourceUtils;

import x3.HandlerUtil;

public class ConfigPreviewPanel implements View.OnClickListener {
    public View rootView;
    public Context context;
    public PreviewActionListener listener;

    public MyControllerBean controller;
    public FrameLayout container;
    /**
     * True while a collect request is in flight; both callbacks set it back to false.
     */
    public boolean collecting;
    /**
     * Set by bind; mode 1 hides the collect button.
     */
    public int mode;

    public ConfigPreviewPanel(Context context, FrameLayout container) {
        this.context = context;
        this.container = container;
        // Click listeners exist from here on, but the collect handler reads controller, so bind
        // must run before the bar is shown.
        initView(container);
    }

    public void toggleCollection(MyControllerBean controller) {
        // A second tap while a request is pending returns at once, so only one request runs at a
        // time.
        if (collecting) {
            return;
        }
        collecting = true;
        CollectRequest req = new CollectRequest();
        req.fileId = controller.controllerID;
        // Requests the opposite of the current flag: a controller that is already collected sends
        // isColl false.
        req.isColl = !controller.isCollection;
        ApiClient.getInstance().getApiService().collect(req).enqueue(new ResultCallback() {

            @Override
            public void onFailure(ErrorInfo error) {
                collecting = false;
                Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(BaseModel res) {
                // The local flag flips only after success, so a failed request leaves the shown
                // state as it was.
                controller.isCollection = !controller.isCollection;
                collecting = false;
                // The view update and the toast are posted to the UI thread through HandlerUtil.
                HandlerUtil.runOnUiThread(() -> {
                    showCollectionResult(controller);
                });
            }

            private void showCollectionResult(MyControllerBean controller) {
                // When the host is the game activity, its configController is refreshed as well.
                if (context instanceof BaseGamePlayActivity) {
                    ((BaseGamePlayActivity) context).configController.refresh();
                }
                Toast.makeText(context, controller.isCollection ? "收藏成功" : "取消收藏成功", Toast.LENGTH_SHORT).show();
                TextView collectView = rootView.findViewById(R.id.tv_collect);
                collectView.setText(ResourceUtils.getString(ConfigPreviewPanel.this.controller.isCollection ? R.string.cancel_collection : R.string.main_tab_title_collection));
            }
        });
    }

    public void initView(ViewGroup container) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_config_preview_top, container, false);
        rootView.findViewById(R.id.id_close_config).setOnClickListener(this);
        // 收藏
        rootView.findViewById(R.id.tv_collect).setOnClickListener(this);
        rootView.findViewById(R.id.tv_use).setOnClickListener(this);
        rootView.findViewById(R.id.tv_edit).setOnClickListener(this);
    }

    public RelativeLayout getPreviewLayout() {
        return rootView.findViewById(R.id.layout_preview);
    }

    public void removeView() {
        container.removeView(rootView);
    }

    public boolean isAttached() {
        return rootView.getParent() != null;
    }

    public void bind(MyControllerBean controller, int mode, PreviewActionListener listener) {
        this.listener = listener;
        this.controller = controller;
        this.mode = mode;
        TextView collectView = rootView.findViewById(R.id.tv_collect);
        collectView.setText(ResourceUtils.getString(this.controller.isCollection ? R.string.cancel_collection : R.string.main_tab_title_collection));
        rootView.findViewById(R.id.tv_collect).setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
        TextView nameView = rootView.findViewById(R.id.tv_name);
        nameView.setText(controller.controllerName);
    }

    // 添加到页面，置于顶层
    public void show() {
        // addView throws if the view already has a parent, so the bar is detached first. Re-adding
        // it puts it last, which draws it above its siblings.
        if (rootView.getParent() != null) {
            container.removeView(rootView);
        }
        container.addView(rootView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_collect) {
            toggleCollection(controller);
        } else if (v.getId() == R.id.tv_use) {
            // Each action button notifies the listener when one is set and then detaches the bar.
            if (listener != null) {
                listener.onUse();
            }
            removeView();
        } else if (v.getId() == R.id.tv_edit) {
            if (listener != null) {
                listener.edit();
            }
            removeView();
        } else if (v.getId() == R.id.id_close_config) {
            if (listener != null) {
                listener.close();
            }
            removeView();
        }
    }
}
