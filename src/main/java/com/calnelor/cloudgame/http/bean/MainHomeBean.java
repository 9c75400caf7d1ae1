package com.calnelor.cloudgame.http.bean;

import com.calnelor.cloudgame.bean.BaseBean;

import java.util.List;

/**
 * The game home feed: the board's announcements and the games, hottest first.
 */
public class MainHomeBean extends BaseBean {
    public List<MainBoardBean> boards;
    public List<GameBean> games;
}
