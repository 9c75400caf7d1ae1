package events;

import com.calnelor.cloudgame.bean.StreamMonitoringBean;

/**
 * Sticky: the latest stream statistics for the system-monitoring dialog.
 */
public class StreamMonitoringEvent {
    private final StreamMonitoringBean bean;

    public StreamMonitoringEvent(StreamMonitoringBean bean) {
        this.bean = bean;
    }

    public StreamMonitoringBean getBean() {
        return bean;
    }
}
