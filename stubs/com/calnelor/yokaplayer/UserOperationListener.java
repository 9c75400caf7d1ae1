// Stand-in for the cloud-gaming stream player SDK (not served): told when the user has sent no input for
// the time given to YokaCapturePlayer.setUserOperationListener (duration in seconds).
package com.calnelor.yokaplayer;

public interface UserOperationListener {
    void onUserIdle(long duration);
}
