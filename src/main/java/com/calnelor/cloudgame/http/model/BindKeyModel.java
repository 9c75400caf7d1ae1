package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

/**
 * Reply naming the layout bound to a game.
 */
public class BindKeyModel extends BaseModel {
    public BindKeyBean data;

    public static class BindKeyBean extends BaseBean {
        public int keyboardId;
        public int keyboardType;
        public boolean is_bind_keyboard;
    }
}
