/*
 * Holds the settings of one streaming session: area, machine, account and game info, LAN IP,
 * connect time, mouse mode and sensitivity, controller id and type, quality parameters,
 * resolution, scale type, render data and an enabled flag. Apart from the constructor and
 * resetDefaults, each setter and getter only writes or reads one field. The constructor either
 * copies the quality values from the StreamSettings singleton or applies resetDefaults.
 */
package app.controller.view;

import com.calnelor.cloudgame.bean.ResolutionRefreshBean;
import com.calnelor.yokaplayer.RenderData;

import java.util.HashMap;
import java.util.Map;

public class StreamConfig {
    public String areaName;
    public String gameAccount, machineId;
    public String lanIp,connectTime;
    public String gameInfo;
    /**
     * Defaults to 4; resetDefaults does not change it.
     */
    public int mouseMode = 4;
    public float mouseSensitivity;
    /**
     * Stays -1 until setControllerId is called, and resetDefaults restores -1.
     */
    public int controllerId = -1;
    public int controllerType = -1;

    public String bitrateParam;// 视频码率
    public int qualityLevel;
    public String sizeParam;// 游戏分辨率
    public ResolutionRefreshBean resolution;
    public int scaleType;

    public RenderData primaryRender = null;
    public RenderData secondaryRender = null;
    public boolean enabled = true;
    /**
     * Starts at 1. setPlayState and resetDefaults write it, and getQuality reads it.
     */
    public int quality = 1;


    /**
     * With useSettings, the quality fields come from StreamSettings. Otherwise local defaults are
     * applied and the shared StreamSettings is reset too, so later readers of it also see
     * defaults. Area, machine id, game info and game account are set in both cases.
     */
    public StreamConfig(String areaName, String machineId,String gameInfo, String gameAccount, boolean useSettings) {
        this.gameAccount = gameAccount;
        this.areaName = areaName;
        this.machineId = machineId;
        this.gameInfo = gameInfo;

        // The settings path copies six values from StreamSettings. LAN IP, connect time, render
        // data, mouse mode and controller id and type keep their field initializers.
        if (useSettings) {
            this.sizeParam = StreamSettings.getInstance().getResolutionParam();
            this.bitrateParam = StreamSettings.getInstance().getVideoBitrateParam();
            this.qualityLevel = StreamSettings.getInstance().getQualityLevel();
            this.mouseSensitivity = StreamSettings.getInstance().getMouseSensitivity();
            resolution = StreamSettings.getInstance().getRefreshBean();
            scaleType = StreamSettings.getInstance().getScaleType();
        } else {
            resetDefaults();

            StreamSettings.getInstance().reset();
        }

    }

    public void setLanIp(String lanIp){
        this.lanIp = lanIp;
    }

    public void setMachineId(String machineId){
        this.machineId = machineId;
    }
    public void setMouseMode(int mouseMode){
        this.mouseMode = mouseMode;
    }

    public void setMouseSensitivity(float mouseSensitivity) {
        this.mouseSensitivity = mouseSensitivity;
    }

    public void setControllerId(int controllerId) {
        this.controllerId = controllerId;
    }

    public void setControllerType(int controllerType) {
        this.controllerType = controllerType;
    }

    public void setBitrateParam(String bitrateParam) {
        this.bitrateParam = bitrateParam;
    }

    public void setQualityLevel(int qualityLevel) {
        this.qualityLevel = qualityLevel;
    }

    public void setSizeParam(String sizeParam) {
        this.sizeParam = sizeParam;
    }

    public void setResolution(ResolutionRefreshBean resolution) {
        this.resolution = resolution;
    }

    public void setAreaName(String areaName){
        this.areaName = areaName;
    }
    public boolean isEnabled() {
        return enabled;
    }
    public RenderData getSecondaryRender(){return secondaryRender;}

    public RenderData getPrimaryRender() {
        return primaryRender;
    }

    /**
     * A raw map from an int key to a protocol string. Key 1 maps to an empty string, and a key not
     * in the map gives null from HashMap.get.
     */
    public static final Map PROTOCOLS = new HashMap() {{
        put(1, "");
        put(2, "tcp");
        put(3, "ws");
        put(4, "bbra");
    }};

    public String getAreaName() {
        return areaName;
    }

    public String getConnectTime() {
        return connectTime;
    }
    public int getQuality() {
        return quality;
    }

    public int getScaleType(){
        return scaleType;
    }

    public String getGameAccount() {
        return gameAccount;
    }

    public String getGameInfo() {
        return gameInfo;
    }

    public String getLanIp(){
        return lanIp;
    }

    public String getMachineId(){
        return machineId;
    }
    public int getMouseMode(){
        return mouseMode;
    }
    public float getMouseSensitivity() {
        return mouseSensitivity;
    }

    public int getControllerId() {
        return controllerId;
    }

    public int getControllerType() {
        return controllerType;
    }

    public String getBitrateParam() {
        return bitrateParam;
    }

    public int getQualityLevel() {
        return qualityLevel;
    }

    public String getSizeParam() {
        return sizeParam;
    }

    public ResolutionRefreshBean getResolution() {
        return resolution;
    }

    // 恢复默认配置
    public void resetDefaults() {
        // Leaves these untouched: areaName, gameAccount, machineId, lanIp, connectTime, gameInfo,
        // mouseMode and scaleType.
        qualityLevel = 0;
        // Both parameters are stored as "&key=value" fragments. The size default is 1920x1080 and
        // the bitrate default is 0.
        sizeParam = "&s=1920x1080";
        bitrateParam = "&vb=0";
        primaryRender = null;
        secondaryRender = null;
        enabled = true;
        quality = 1;
        resolution = ResolutionRefreshBean.getDefault();
        // 设置默认鼠标灵敏度为1.7
        mouseSensitivity = 1.7f;
        // 重置控制器 id 和类型
        controllerId = -1;
        controllerType = -1;
    }

    public void setPlayState(int playState) {
        // Stores into quality, the field that getQuality returns.
        this.quality = playState;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSecondaryRender(RenderData secondaryRender) {
        this.secondaryRender = secondaryRender;
    }

    public void setPrimaryRender(RenderData primaryRender) {
        this.primaryRender = primaryRender;
    }

    public void setConnectTime(String connectTime) {
        this.connectTime = connectTime;
    }

    public void setScaleType(int scaleType){
        this.scaleType = scaleType;
    }


    public void setGameInfo(String gameInfo) {
        this.gameInfo = gameInfo;
    }
}
