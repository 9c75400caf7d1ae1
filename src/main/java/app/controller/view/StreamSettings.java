/*
 * Process-wide holder of stream settings: resolution and video bitrate query fragments, a quality
 * level, a refresh bean, a scale type and mouse sensitivity, all read and written through getters
 * and setters. getInstance lazily creates one shared object with double-checked locking. The
 * constructor is public, so other instances can still be made beside the shared one.
 */
package app.controller.view;

import com.calnelor.cloudgame.bean.ResolutionRefreshBean;

public class StreamSettings {
    /**
     * Being volatile makes the fully constructed object visible to threads that take the
     * unsynchronized fast path in getInstance.
     */
    public static volatile StreamSettings instance = null;

    /**
     * Kept as ready query-string fragments that begin with an ampersand, unlike the plain numeric
     * fields below.
     */
    public String resolutionParam = "&s=1920x1080";
    public String videoBitrateParam = "&vb=0";
    public int qualityLevel = 0;
    public ResolutionRefreshBean refreshBean = ResolutionRefreshBean.getDefault();
    public int scaleType = 0;
    public float mouseSensitivity = 1.7F;

    public static StreamSettings getInstance() {
        if (instance == null) {
            synchronized (StreamSettings.class) {
                if (instance == null) {
                    instance = new StreamSettings();
                }
            }
        }
        return instance;
    }

    public int getScaleType() {
        return scaleType;
    }

    public float getMouseSensitivity(){
        return mouseSensitivity;
    }

    public String getVideoBitrateParam() {
        return videoBitrateParam;
    }

    public int getQualityLevel() {
        return qualityLevel;
    }

    public String getResolutionParam() {
        return resolutionParam;
    }


    public ResolutionRefreshBean getRefreshBean() {
        return refreshBean;
    }

    /**
     * Must stay in step with the field initializers, since both define the same defaults.
     */
    public void reset() {
        resolutionParam = "&s=1920x1080";
        videoBitrateParam = "&vb=0";
        qualityLevel = 0;
        refreshBean = ResolutionRefreshBean.getDefault();
        scaleType = 0;
        mouseSensitivity = 1.7F;
    }

    public StreamSettings() {
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public void setMouseSensitivity(float mouseSensitivity){
        this.mouseSensitivity = mouseSensitivity;
    }

    public void setVideoBitrateParam(String videoBitrateParam) {
        this.videoBitrateParam = videoBitrateParam;
    }

    public void setQualityLevel(int qualityLevel) {
        this.qualityLevel = qualityLevel;
    }

    public void setResolutionParam(String resolutionParam) {
        this.resolutionParam = resolutionParam;
    }

    public void setResolutionRefresh(ResolutionRefreshBean refreshBean) {
        this.refreshBean = refreshBean;
    }
}
