package app.controller.view;

import android.view.View;

import com.calnelor.cloudgame.http.bean.MyControllerBean;

/**
 * What a row of the layout library asks its list for.
 */
public interface ControllerActionListener {
    int getSelectedPosition();

    void setSelected(int position);

    void selectCurrentController();

    void applyController(View view, MyControllerBean bean);

    void previewController(MyControllerBean bean, int listType);

    void editControllerAt(MyControllerBean bean, int listType);

    void editController(MyControllerBean bean);

    void likeController(MyControllerBean bean, int listType);

    void collectController(MyControllerBean bean, int listType);

    void confirmDelete(MyControllerBean bean);

    void showRenameDialog(MyControllerBean bean);
}
