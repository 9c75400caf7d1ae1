/*
 * Gson model whose data object carries the GameID key, read into mGameID.
 */
package com.calnelor.cloudgame.socket.response;

import com.google.gson.annotations.SerializedName;
import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

public class SocketSwitchGameModel extends BaseModel {
    @SerializedName("data")
    public SocketSwitchGame mData;

    public static class SocketSwitchGame extends BaseBean {
        @SerializedName("GameID")
        public int mGameID;
    }
}
