/*
 * One page of news items, read by Gson from data.list and handed out through getList.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.http.bean.InfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the news list.
 */
public class InfoListModel extends BaseListModel {
    public ListBean data;

    public static class ListBean extends BaseBean {
        public List<InfoBean> list = new ArrayList<>();
    }

    @Override
    public List<?> getList() {
        // A missing data object gives a fresh empty list instead of null; otherwise the parsed
        // list itself is returned, not a copy.
        return data == null ? new ArrayList<>() : data.list;
    }
}
