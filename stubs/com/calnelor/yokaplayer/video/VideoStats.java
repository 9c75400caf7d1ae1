// Stand-in for the cloud-gaming stream player SDK (not served): video statistics (this stand-in sends
// none).
package com.calnelor.yokaplayer.video;

public class VideoStats {
}
