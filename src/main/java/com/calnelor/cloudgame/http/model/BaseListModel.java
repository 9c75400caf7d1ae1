package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseModel;

import java.util.Collections;
import java.util.List;

/**
 * Base of the paged list replies.
 */
public class BaseListModel extends BaseModel {
    /** The items of this page; list replies override it. */
    public List<?> getList() {
        return Collections.emptyList();
    }
}
