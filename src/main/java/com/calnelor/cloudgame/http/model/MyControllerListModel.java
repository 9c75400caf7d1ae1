/*
 * One page of layout entries, read by Gson from data.list as MyControllerBean items and handed out
 * through getList.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.http.bean.MyControllerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a layout list.
 */
public class MyControllerListModel extends BaseListModel {
    public ListBean data;

    public static class ListBean extends BaseBean {
        public List<MyControllerBean> list = new ArrayList<>();
    }

    @Override
    public List<?> getList() {
        // A missing data object gives a fresh empty list instead of null; otherwise the parsed
        // list itself is returned, not a copy.
        return data == null ? new ArrayList<>() : data.list;
    }
}
