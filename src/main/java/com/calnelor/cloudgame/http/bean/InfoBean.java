package com.calnelor.cloudgame.http.bean;

import com.calnelor.cloudgame.bean.BaseBean;

/**
 * One news item of the Info tab.
 */
public class InfoBean extends BaseBean {
    public String infoTitle;
    public String infoImage;
    public String infoSummary;
    public int infoReadCount;
    public String exTime;
    public String infoMsg;
    public String newsUrl;
}
