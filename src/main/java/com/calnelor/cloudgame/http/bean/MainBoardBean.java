package com.calnelor.cloudgame.http.bean;

import com.calnelor.cloudgame.bean.BaseBean;

/**
 * One announcement of the game home's board: its text and the page it links to.
 */
public class MainBoardBean extends BaseBean {
    public String boardText;
    public String url;
}
