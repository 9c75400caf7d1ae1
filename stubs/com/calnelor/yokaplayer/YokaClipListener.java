// Stand-in for the cloud-gaming stream player SDK (not served): clipboard callbacks from the cloud PC.
package com.calnelor.yokaplayer;

public interface YokaClipListener {
    void onClipCopyText(String text);

    void onClipEvent(long requestId, ClipInfo info);

    void onRecordHandles(long requestId, String[] handleFiles);
}
