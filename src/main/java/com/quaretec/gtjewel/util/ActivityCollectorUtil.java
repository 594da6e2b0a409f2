/*
 * Static registry of activities that addActivity fills; finishAll finishes every registered one
 * and empties the list.
 */
package com.quaretec.gtjewel.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities so that logout and password changes can close them all at once.
 */
public class ActivityCollectorUtil {

    public static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Finishes every activity in the list that is not already finishing, then empties the list.
     */
    public static void finishAll() {
        // Iterates over a copy, so the loop does not fail if the list changes while activities
        // finish. An activity added twice is finished once, because on its second visit
        // isFinishing() is true.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
