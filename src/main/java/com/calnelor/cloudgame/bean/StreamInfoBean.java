/*
 * An immutable row of four strings that are already formatted. Nothing here parses or computes
 * them, so their units and formatting come from whoever builds the row.
 */
package com.calnelor.cloudgame.bean;

/**
 * One row of the stream statistics as shown: lag, jitter, upload and download rate.
 */
public class StreamInfoBean {
    private final String lag;
    private final String networkJitter;
    private final String streamUp;
    private final String streamDown;

    /**
     * The arguments go in the order lag, jitter, upload, download; swapping two of them goes
     * unnoticed, since all four are strings.
     */
    public StreamInfoBean(String lag, String networkJitter, String streamUp, String streamDown) {
        this.lag = lag;
        this.networkJitter = networkJitter;
        this.streamUp = streamUp;
        this.streamDown = streamDown;
    }

    public String getLag() {
        return lag;
    }

    public String getNetworkJitter() {
        return networkJitter;
    }

    public String getStreamUp() {
        return streamUp;
    }

    public String getStreamDown() {
        return streamDown;
    }
}
