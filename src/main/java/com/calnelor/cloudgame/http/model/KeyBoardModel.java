package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply holding one keyboard layout. Positions x/y (and areaLeft/areaTop) are dp on the 640 x 360
 * reference screen; sizes are dp.
 */
public class KeyBoardModel extends BaseModel {
    public KeyBoardListBean data;

    public static class KeyBoardBaseBean extends BaseBean {
        public int x;
        public int y;
        public int width;
        public int height;
        public int typePress;
    }

    /** A key, or a combination of up to three keys: scan codes paired by index with their labels. */
    public static class KeyBoardTextBean extends KeyBoardBaseBean {
        public List<Integer> scanCodeArray = new ArrayList<>();
        public List<String> command = new ArrayList<>();
        public String text;
    }

    /** A mouse button or wheel key: scanCode 10000-10005. */
    public static class KeyBoardMouseBean extends KeyBoardBaseBean {
        public int scanCode;
        public String command;
    }

    /** A drag area that moves the cursor and clicks (or holds, isPress) a mouse button. */
    public static class KeyBoardMoveAndMouseBean extends KeyBoardBaseBean {
        public int scanCode;
        public String command;
        public boolean isPress;
    }

    /** A stick pressing W/A/S/D (directionType 0) or the arrow keys (1). */
    public static class KeyBoardRockerBean extends KeyBoardBaseBean {
        public int rockerType;
        public int directionType;
    }

    public static class KeyBoardHalfScreenRockerBean extends KeyBoardBaseBean {
        public int areaWidth;
        public int areaHeight;
        public int areaLeft;
        public int areaTop;
        public int rockerType;
        public int directionType;
    }

    /** A whole keyboard layout. */
    public static class KeyBoardListBean extends BaseBean {
        public List<KeyBoardTextBean> textList = new ArrayList<>();
        public List<KeyBoardMouseBean> mouseList = new ArrayList<>();
        public List<KeyBoardMoveAndMouseBean> moveAndMouseList = new ArrayList<>();
        public List<KeyBoardRockerBean> rockerList = new ArrayList<>();
        public List<KeyBoardHalfScreenRockerBean> halfScreenRockerList = new ArrayList<>();
    }
}
