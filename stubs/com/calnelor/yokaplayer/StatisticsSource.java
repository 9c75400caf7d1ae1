// Stand-in for the cloud-gaming stream player SDK (not served): the source of a statistics report (this
// stand-in sends no statistics).
package com.calnelor.yokaplayer;

public class StatisticsSource {
}
