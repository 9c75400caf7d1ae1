package com.calnelor.cloudgame.http.bean;

import java.util.List;

import common.cloud.app.bean.MainTabData;

/**
 * The board row of the game home feed.
 */
public class MainBoardBeans extends MainTabData {
    public List<MainBoardBean> boardBeanList;

    public MainBoardBeans(List<MainBoardBean> boardBeanList) {
        this.boardBeanList = boardBeanList;
    }
}
