package com.quaretec.gtjewel.widget.slidedetails;

import android.util.Log;

/**
 * isLoggable is read once when the class loads, so setting the property later has no effect on a
 * running process.
 */
public class SlideDebug {
    /**
     * need to set property mannually
     * <p>
     * adb shell setprop log.tag.slide VERBOSE
     */
    public static final boolean isLoggable = Log.isLoggable("slide", Log.VERBOSE);
}
