// Stand-in for the Banner library's constants (the ones the app uses).
package com.youth.banner;

public class BannerConfig {
    /** Banner style: a row of dots, one per image. */
    public static final int CIRCLE_INDICATOR = 1;
    /** Indicator gravity: centred horizontally. */
    public static final int CENTER = 6;
}
