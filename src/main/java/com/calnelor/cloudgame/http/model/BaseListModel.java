package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseModel;

/**
 * Base of the paged list replies.
 */
public class BaseListModel extends BaseModel {
}
