package com.common.string.util;

/**
 * Builds page addresses.
 */
public class UrlUtils {

    /** The page of route under base (base ends in "#/" for the web app's routes). */
    public static String build(String base, String route) {
        return base + route;
    }
}
