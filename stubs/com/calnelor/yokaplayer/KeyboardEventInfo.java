// Stand-in for the cloud-gaming stream player SDK (not served): details of a keyboard request from the
// cloud PC (this stand-in reports none).
package com.calnelor.yokaplayer;

public class KeyboardEventInfo {
}
