package com.calnelor.cloudgame.http.bean;

import common.cloud.app.bean.MainTabData;

/**
 * One game of the catalogue (also a row of the game home feed); playNumber is its hot value.
 */
public class GameBean extends MainTabData {
    public int gameID;
    public String iconUrl;
    public String gameName;
    public String gameDescription;
    public int playNumber;
}
