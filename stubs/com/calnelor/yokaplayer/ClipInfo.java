// Stand-in for the cloud-gaming stream player SDK (not served): details of a clipboard event from the
// cloud PC (this stand-in reports none).
package com.calnelor.yokaplayer;

public class ClipInfo {
}
