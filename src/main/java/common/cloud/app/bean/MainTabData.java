package common.cloud.app.bean;

import com.calnelor.cloudgame.bean.BaseBean;

/**
 * One row of the game home feed.
 */
public class MainTabData extends BaseBean {
}
