// Stand-in for the cloud-gaming stream player SDK (not served): the player's screen placement (scale and
// offset), kept opaque by callers.
package com.calnelor.yokaplayer;

public class RenderData {
}
