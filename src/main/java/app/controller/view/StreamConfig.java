package app.controller.view;

import com.calnelor.cloudgame.bean.ResolutionRefreshBean;
import com.calnelor.yokaplayer.RenderData;

import java.util.HashMap;
import java.util.Map;

/**
 * Mutable holder for stream session settings. Every field is public and also has an accessor.
 */
public class StreamConfig {
    public String appId;
    public String host, userId;
    public String sessionId,streamUrl;
    public String serverAddress;
    public int renderMode = 4;
    public float aspectRatio;
    public int xOffset = -1;
    public int yOffset = -1;

    public String bitrateParam;// 视频码率
    public int protocol;
    public String sizeParam;// 游戏分辨率
    public ResolutionRefreshBean resolution;
    public int decoder;

    public RenderData primaryRender = null;
    public RenderData secondaryRender = null;
    public boolean enabled = true;
    public int quality = 1;


    /**
     * With useSettings, the quality fields come from StreamSettings. Otherwise local defaults are
     * applied and the shared StreamSettings is reset too, so later readers of it also see
     * defaults. Host, ids and server address are set in both cases.
     */
    public StreamConfig(String appID, String userID,String serverAddress, String host, boolean useSettings) {
        this.host = host;
        this.appId = appID;
        this.userId = userID;
        this.serverAddress = serverAddress;

        if (useSettings) {
            this.sizeParam = StreamSettings.getInstance().getResolutionParam();
            this.bitrateParam = StreamSettings.getInstance().getVideoBitrateParam();
            // Here protocol is taken from the quality level, and decoder from the frame mode.
            this.protocol = StreamSettings.getInstance().getQualityLevel();
            this.aspectRatio = StreamSettings.getInstance().getMouseSensitivity();
            resolution = StreamSettings.getInstance().getRefreshBean();
            decoder = StreamSettings.getInstance().getFrameMode();
        } else {
            resetDefaults();

            StreamSettings.getInstance().reset();
        }

    }

    public void setLanIp(String sessionId){
        this.sessionId = sessionId;
    }

    public void setMachineId(String userID){
        this.userId = userID;
    }
    public void setRenderMode(int renderMode){
        this.renderMode = renderMode;
    }

    public void setMouseSensitivity(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    public void setBitrateParam(String bitrateParam) {
        this.bitrateParam = bitrateParam;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public void setSizeParam(String sizeParam) {
        this.sizeParam = sizeParam;
    }

    public void setResolution(ResolutionRefreshBean resolution) {
        this.resolution = resolution;
    }

    public void setAreaName(String appId){
        this.appId = appId;
    }
    public boolean isEnabled() {
        return enabled;
    }
    public RenderData getSecondaryRender(){return secondaryRender;}

    public RenderData getPrimaryRender() {
        return primaryRender;
    }

    /**
     * Keys run from 1 to 4. Key 1 maps to an empty string.
     */
    public static final Map PROTOCOLS = new HashMap() {{
        put(1, "");
        put(2, "tcp");
        put(3, "ws");
        put(4, "bbra");
    }};

    public String getAppId() {
        return appId;
    }

    public String getStreamUrl() {
        return streamUrl;
    }
    public int getQuality() {
        return quality;
    }

    public int getDecoder(){
        return decoder;
    }

    public String getHost() {
        return host;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public String getSessionId(){
        return sessionId;
    }

    public String getUserId(){
        return userId;
    }
    public int getRenderMode(){
        return renderMode;
    }
    public float getMouseSensitivity() {
        return aspectRatio;
    }

    public int getControllerId() {
        return xOffset;
    }

    public int getControllerType() {
        return yOffset;
    }

    public String getBitrateParam() {
        return bitrateParam;
    }

    public int getProtocol() {
        return protocol;
    }

    public String getSizeParam() {
        return sizeParam;
    }

    public ResolutionRefreshBean getResolution() {
        return resolution;
    }

    // 恢复默认配置
    public void resetDefaults() {
        // Leaves these untouched: appId, host, userId, sessionId, streamUrl, serverAddress,
        // renderMode and decoder.
        protocol = 0;
        // Size and bitrate are stored as query fragments that start with "&".
        sizeParam = "&s=1920x1080";
        bitrateParam = "&vb=0";
        primaryRender = null;
        secondaryRender = null;
        enabled = true;
        quality = 1;
        resolution = ResolutionRefreshBean.getDefault();
        // 设置默认显示比例为1.7
        aspectRatio = 1.7f;
        // 重置偏移值
        xOffset = -1;
        yOffset = -1;
    }

    public void setPlayState(int playState) {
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

    public void setConnectTime(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setDecoder(int decoder){
        this.decoder = decoder;
    }


    public void setGameInfo(String serverAddress) {
        this.serverAddress = serverAddress;
    }
}
