package com.calnelor.cloudgame.socket.response;

import java.io.Serializable;

/**
 * Start-game push payload (data of SocketStartGameModel).
 */
public class SocketStartGameResponse implements Serializable {
    public SocketStartGameIp ip;
    /** Session code of the started machine. */
    public String session;

    /** Address of the streaming host; the stream port is derived from port. */
    public static class SocketStartGameIp implements Serializable {
        public String ip;
        public int port;
    }
}
