package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply holding one gamepad layout. Positions x/y (and areaLeft/areaTop) are dp on the 640 x 360
 * reference screen; sizes are dp.
 */
public class HandleModel extends BaseModel {
    public HandleBean data;

    public static class HandleBean extends BaseBean {
        public HandleListBean handleListBean = new HandleListBean();
    }

    public static class HandleListBean extends BaseBean {
        public List<DirectionBean> directionList = new ArrayList<>();
        public List<RockerBean> rockerList = new ArrayList<>();
        public List<KeyBean> keyList = new ArrayList<>();
        public List<HalfScreenRockerBean> halfScreenRockerList = new ArrayList<>();
    }

    /** propertyArray[0] names the widget ("LB", "rocker_l", "Direction" ...). */
    public static class HandleBaseBean extends BaseBean {
        public String[] propertyArray;
        public int x;
        public int y;
        public int width;
        public int height;
    }

    /** A button (or a combination of up to three) sending gamepad button bits; 0x1111/0x2222 are LT/RT. */
    public static class KeyBean extends HandleBaseBean {
        public String text;
        public String textSize;
        public List<Integer> scanCodeArray;
    }

    /** A stick: propertyArray[0] "rocker_l" or "rocker_r". */
    public static class RockerBean extends HandleBaseBean {
    }

    /** The direction pad; showX/showY are its position in dp on this screen. */
    public static class DirectionBean extends HandleBaseBean {
        public int showX;
        public int showY;
    }

    /** A floating left stick over part of the screen; isLock adds the "LS" switch. */
    public static class HalfScreenRockerBean extends HandleBaseBean {
        public int areaWidth;
        public int areaHeight;
        public int areaLeft;
        public int areaTop;
        public boolean isLock;
    }
}
