// Stand-in for the cloud-gaming stream player SDK (not served): what touches on the video surface do
// (ADJUST: move/scale the picture; COMMOMN: normal play).
package surface;

public enum OperationMode {
    ADJUST,
    COMMOMN
}
