package com.calnelor.cloudgame.http.bean;

import com.calnelor.cloudgame.bean.BaseBean;

/**
 * A saved key layout: controllerType 0 keyboard, 1 gamepad; type 0 official, other user upload;
 * verifyStatus 1 under review; file_uid is the owner's id.
 */
public class MyControllerBean extends BaseBean {
    public int controllerID;
    public String controllerName;
    public int controllerType;
    public int file_uid;
    public boolean isCollection;
    public boolean isLike;
    public int thumbUpNum;
    public String author;
    public int usedNum;
    public int type;
    public int verifyStatus;
}
