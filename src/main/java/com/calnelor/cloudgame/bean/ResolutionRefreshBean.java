/*
 * Wraps one FpsEnum with a display label. createListBean lists every choice, and
 * transResolutionBean turns a choice into the refresh-rate request for the cloud PC.
 */
package com.calnelor.cloudgame.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One choice of the stream refresh rate (frame rate) with its label.
 */
public class ResolutionRefreshBean implements Serializable {
    private final FpsEnum fps;
    private final String content;

    public ResolutionRefreshBean(FpsEnum fps) {
        this.fps = fps;
        // The label is the frame rate followed by "帧"; for example, F90 gives "90帧".
        this.content = fps.getValue() + "帧";
    }

    public static ResolutionRefreshBean getDefault() {
        return new ResolutionRefreshBean(FpsEnum.F60);
    }

    public static List<ResolutionRefreshBean> createListBean() {
        List<ResolutionRefreshBean> list = new ArrayList<>();
        // values() keeps declaration order, so the list runs 30, 60, 90, 120, 144.
        for (FpsEnum fps : FpsEnum.values()) {
            list.add(new ResolutionRefreshBean(fps));
        }
        return list;
    }

    public FpsEnum getFps() {
        return fps;
    }

    public String getContent() {
        return content;
    }

    /** The cloud PC display setting this choice needs. */
    public RefreshRateBean transResolutionBean() {
        return new RefreshRateBean(fps.getMonitor());
    }

    @Override
    public boolean equals(Object o) {
        // Equality looks at fps only, so two beans for F60 match whatever their label says.
        // hashCode uses fps too, which keeps the two consistent in lists and sets.
        return o instanceof ResolutionRefreshBean && ((ResolutionRefreshBean) o).fps == fps;
    }

    @Override
    public int hashCode() {
        return fps.hashCode();
    }
}
