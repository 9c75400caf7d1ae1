package com.calnelor.cloudgame.bean;

/**
 * Announcement shown once when a game starts: id (0 = none), title, HTML content and the
 * seconds before it may be closed.
 */
public class TipRes extends BaseBean {
    public int id;
    public String title;
    public String content;
    public int count_down;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getCount_down() {
        return count_down;
    }
}
