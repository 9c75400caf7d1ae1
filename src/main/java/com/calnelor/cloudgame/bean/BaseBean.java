package com.calnelor.cloudgame.bean;

import java.io.Serializable;

/**
 * Base of the app's Gson beans.
 */
public class BaseBean implements Serializable {
}
