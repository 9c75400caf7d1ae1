/*
 * The game-type reply: its data is a list of items, each pairing a numeric classifyId with a name
 * string.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseHttpRes;

import java.util.List;

/**
 * The game types (data: a list).
 */
public class GameTypeModel extends BaseHttpRes<List<GameTypeModel.GameTypeItemBean>> {

    public static class GameTypeItemBean extends BaseBean {
        public int classifyId;
        public String name;
    }
}
