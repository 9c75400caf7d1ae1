package com.calnelor.cloudgame.gameplay;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calnelor.cloudgame.http.bean.MyControllerBean;

/**
 * The key-layout library over the game screen: tabs recommended / mine / collected (one
 * MyControllerFragment each), a search by name, and the ways out of it (preview, edit, add).
 */
public class ConfigPCController implements View.OnClickListener {
    private static final int[] TABS = {R.id.tv_tab_recommend, R.id.tv_tab_my, R.id.tv_tab_collect};

    private final BaseGamePlayActivity activity;
    private final FrameLayout root;
    private final View panel;
    private final EditText searchText;
    private int listType = MyControllerFragment.CONTROLLER_RECOMMEND;
    private MyControllerFragment page;

    public ConfigPCController(BaseGamePlayActivity activity, FrameLayout root) {
        this.activity = activity;
        this.root = root;
        panel = LayoutInflater.from(activity).inflate(R.layout.layout_config_pc_controller, root, false);
        searchText = panel.findViewById(R.id.et_controller_search);
        for (int id : TABS) {
            panel.findViewById(id).setOnClickListener(this);
        }
        panel.findViewById(R.id.tv_controller_search).setOnClickListener(this);
        panel.findViewById(R.id.id_close_pc).setOnClickListener(this);
    }

    /** Shows the library (again) on the current tab. */
    public void refresh() {
        if (panel.getParent() == null) {
            root.addView(panel);
        }
        showList(listType);
    }

    public void dismiss() {
        if (page != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(page).commitNowAllowingStateLoss();
            page = null;
        }
        root.removeView(panel);
    }

    private void showList(int type) {
        listType = type;
        for (int i = 0; i < TABS.length; i++) {
            ((TextView) panel.findViewById(TABS[i])).setTextColor(i == type ? 0xFF2BABE7 : 0xFFFFFFFF);
        }
        page = MyControllerFragment.newInstance(type);
        page.setConfigPCController(this);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_controller_list, page).commitNowAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_close_pc) {
            dismiss();
        } else if (id == R.id.tv_controller_search) {
            if (page != null) {
                page.searchItem(searchText.getText().toString().trim());
            }
        } else {
            for (int i = 0; i < TABS.length; i++) {
                if (TABS[i] == id) {
                    showList(i);
                }
            }
        }
    }

    /** The hardware delete key erases the last letter of the search. */
    public void onDeleteKey() {
        CharSequence text = searchText.getText();
        if (panel.getParent() != null && text.length() > 0) {
            searchText.setText(text.subSequence(0, text.length() - 1));
        }
    }

    /** From the empty "mine" list: create a new keyboard layout. */
    public void addController() {
        dismiss();
        activity.startKeyboardConfig();
    }

    /** True for the layout in use, which cannot be deleted. */
    public boolean canDeleteController(int controllerId) {
        return activity.getPresenter().isSelected(controllerId);
    }

    public void editController(MyControllerBean bean) {
        editController(bean, MyControllerFragment.CONTROLLER_MY);
    }

    public void editController(MyControllerBean bean, int listType) {
        dismiss();
        activity.editController(bean, listType);
    }

    public void onMyControllerEmpty() {
        showList(MyControllerFragment.CONTROLLER_RECOMMEND);
    }

    /** The selected row shows its thumbnail and actions itself. */
    public void onSelectedItem(MyControllerBean bean) {
    }

    /** The preview opens over the library, which stays under it until use or edit dismiss it. */
    public void previewController(MyControllerBean bean, int listType) {
        activity.showControllerMenu(bean, listType);
    }
}
