// Stand-in for the cloud-gaming stream player SDK (not served): the player's connection status, as
// reported to YokaPlayerListener.onStatusChanged. statusCode is the number passed on to Flutter.
package com.calnelor.yokaplayer;

public enum PlayerStatus {
    START(0),
    HANDSHAKE_SUCCESS(1),
    RECV_FIRST_IDR(2),
    STOPPED(3),
    UNKNOW_ERROR(-1),
    CONNECT_FAILED(-2),
    PARAM_ERROR(-3),
    NETWORK_ERROR(-4),
    DECODER_ERROR(-5),
    ICE_FAILURE(-6),
    UDP_FLOW_LIMIT(-7);

    public final int statusCode;

    PlayerStatus(int statusCode) {
        this.statusCode = statusCode;
    }
}
