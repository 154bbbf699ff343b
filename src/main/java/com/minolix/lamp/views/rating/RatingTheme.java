package com.minolix.lamp.views.rating;

/**
 * Rating widget theme: resource ids that replace the defaults, or -1 to keep them.
 */
public class RatingTheme {
    /**
     * All four methods return -1, so the widget keeps every default resource.
     */
    public static int backgroundRes() {
        return -1;
    }

    public static int clickPointColorRes() {
        return -1;
    }

    public static int emptyStarColorRes() {
        return -1;
    }

    public static int highlightStarColorRes() {
        return -1;
    }
}
