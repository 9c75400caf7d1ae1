/*
 * A Serializable value bean. create builds it from connect-info JSON plus the values the caller
 * decides, getters and setters carry it, and toString turns it back into JSON with Gson. Gson
 * reads the fields by their own names, so renaming a field changes the JSON it accepts.
 */
package com.calnelor.cloudgame.bean;

import com.google.gson.Gson;
import com.calnelor.cloudgame.socket.response.SocketStartGameResponse;

import java.io.Serializable;

/**
 * Everything the game screen needs to start a stream; passed in extra "game_play_config".
 */
public class GamePlayConfigBean implements Serializable {
    public String gameName;
    private SocketStartGameResponse.SocketStartGameIp gameIpInfo;
    /**
     * "tcp" is the transport when nothing else is set. Gson runs this initializer through the
     * no-arg constructor, but a JSON null for transmitMode still overwrites it, which is why
     * create restores it.
     */
    private String transmitMode = "tcp";
    private String connectCode;
    private String areaName;
    private String mId;
    private String gameInfo;
    private String gameAccount;
    private String lanIp;
    private String connectTime;
    private int gameId;
    private int mouseMode;
    private int keyboard;
    private int keyboardType;
    private int keyboradUserId;
    private int playMode;
    private int togetherPlayMode;
    private boolean screening;
    private boolean reconnect;
    private boolean auto;
    // live room
    private int roomId;
    /**
     * roomId, connectType and canProtocolSwitch have getters but no setters, so after construction
     * only create or Gson sets them.
     */
    private int connectType;
    private boolean canProtocolSwitch;
    private boolean hasSteamAccount;
    /**
     * Only create sets this, to true when the parsed JSON had gameIpInfo; a bean read directly
     * with Gson takes the value from the JSON as it is.
     */
    private boolean hasConnnectInfo;

    public GamePlayConfigBean() {
    }

    /**
     * Every other field keeps its default, and transmitMode stays "tcp".
     */
    public GamePlayConfigBean(int roomId, boolean hasSteamAccount) {
        this.roomId = roomId;
        this.hasSteamAccount = hasSteamAccount;
    }

    /** Builds a config from connect-info JSON (the bean's own field names); no info when address is empty or unreadable. */
    public static GamePlayConfigBean create(String address, boolean canProtocolSwitch, int connectType, int roomId,
                                            int playMode, boolean hasSteamAccount, int togetherPlayMode, boolean screening) {
        // bean stays null when address is null, empty or the JSON literal null, and when Gson
        // throws on unreadable text, since its parse errors are RuntimeExceptions. In each of
        // these cases a fresh bean is used instead.
        GamePlayConfigBean bean = null;
        try {
            bean = address == null || address.isEmpty() ? null : new Gson().fromJson(address, GamePlayConfigBean.class);
        } catch (RuntimeException ignored) {
        }
        if (bean == null) {
            bean = new GamePlayConfigBean();
        } else {
            // Connect info counts only when the JSON carried gameIpInfo; a fallback bean keeps
            // false.
            bean.hasConnnectInfo = bean.gameIpInfo != null;
        }
        if (bean.transmitMode == null) bean.transmitMode = "tcp";
        // The arguments always overwrite these fields, so their JSON values are lost: JSON with
        // roomId 5 and the argument roomId 9 gives 9. Fields not set here, such as connectCode,
        // come only from the JSON.
        bean.canProtocolSwitch = canProtocolSwitch;
        bean.connectType = connectType;
        bean.roomId = roomId;
        bean.playMode = playMode;
        bean.hasSteamAccount = hasSteamAccount;
        bean.togetherPlayMode = togetherPlayMode;
        bean.screening = screening;
        return bean;
    }

    public static GamePlayConfigBean create(String address, boolean canProtocolSwitch, int connectType, int roomId,
                                            int playMode, boolean hasSteamAccount, int togetherPlayMode, boolean screening,
                                            boolean auto) {
        // Gives the same result as the eight-argument create with auto set last, so any auto value
        // from the JSON is replaced.
        GamePlayConfigBean bean = create(address, canProtocolSwitch, connectType, roomId, playMode, hasSteamAccount,
                togetherPlayMode, screening);
        bean.auto = auto;
        return bean;
    }

    public SocketStartGameResponse.SocketStartGameIp getGameIpInfo() { return gameIpInfo; }
    public void setGameIpInfo(SocketStartGameResponse.SocketStartGameIp gameIpInfo) { this.gameIpInfo = gameIpInfo; }
    public String getTransmitMode() { return transmitMode; }
    public void setTransmitMode(String transmitMode) { this.transmitMode = transmitMode; }
    public String getConnectCode() { return connectCode; }
    public void setConnectCode(String connectCode) { this.connectCode = connectCode; }
    public String getAreaName() { return areaName; }
    public void setAreaName(String areaName) { this.areaName = areaName; }
    public String getmId() { return mId; }
    public void setmId(String mId) { this.mId = mId; }
    public String getGameInfo() { return gameInfo; }
    public void setGameInfo(String gameInfo) { this.gameInfo = gameInfo; }
    public String getGameAccount() { return gameAccount; }
    public void setGameAccount(String gameAccount) { this.gameAccount = gameAccount; }
    public String getLanIp() { return lanIp; }
    public void setLanIp(String lanIp) { this.lanIp = lanIp; }
    public String getConnectTime() { return connectTime; }
    public void setConnectTime(String connectTime) { this.connectTime = connectTime; }
    public int getGameId() { return gameId; }
    public void setGameId(int gameId) { this.gameId = gameId; }
    public int getMouseMode() { return mouseMode; }
    public void setMouseMode(int mouseMode) { this.mouseMode = mouseMode; }
    public int getKeyboard() { return keyboard; }
    public void setKeyboard(int keyboard) { this.keyboard = keyboard; }
    public int getKeyboardType() { return keyboardType; }
    public void setKeyboardType(int keyboardType) { this.keyboardType = keyboardType; }
    public int getKeyboradUserId() { return keyboradUserId; }
    public void setKeyboradUserId(int keyboradUserId) { this.keyboradUserId = keyboradUserId; }
    public int getPlayMode() { return playMode; }
    public void setPlayMode(int playMode) { this.playMode = playMode; }
    public int getTogetherPlayMode() { return togetherPlayMode; }
    public void setTogetherPlayMode(int togetherPlayMode) { this.togetherPlayMode = togetherPlayMode; }
    public boolean isScreening() { return screening; }
    public void setScreening(boolean screening) { this.screening = screening; }
    public boolean isReconnect() { return reconnect; }
    public void setReconnect(boolean reconnect) { this.reconnect = reconnect; }
    public int getRoomId() { return roomId; }
    public int getConnectType() { return connectType; }
    public boolean isCanProtocolSwitch() { return canProtocolSwitch; }
    public boolean isHasSteamAccount() { return hasSteamAccount; }
    public void setHasSteamAccount(boolean hasSteamAccount) { this.hasSteamAccount = hasSteamAccount; }
    public boolean isHasConnnectInfo() { return hasConnnectInfo; }

    @Override
    public String toString() {
        // By default Gson leaves out null fields, so gameIpInfo and any unset strings do not
        // appear in the text.
        return new Gson().toJson(this);
    }
}
