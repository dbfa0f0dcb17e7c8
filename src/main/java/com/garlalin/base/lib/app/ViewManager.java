/*
 * Holds open activities in one process-wide list. Callers register and unregister them, and
 * finishActivity closes every one of an exact class.
 */
package com.garlalin.base.lib.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities, in the order they were created, so one can be closed by its class.
 */
public class ViewManager {

    private static final ViewManager instance = new ViewManager();

    /**
     * Holds strong references, so an activity is kept until removeActivity is called for it.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    private ViewManager() {
    }

    public static ViewManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes every open activity of that class.
     */
    public void finishActivity(Class<?> cls) {
        // Iterates over a copy, so a removeActivity triggered while finishing cannot break the
        // loop.
        for (Activity activity : new ArrayList<>(mActivities)) {
            // Requires an exact class match, so subclasses are not finished. Activities already
            // finishing are skipped.
            if (activity.getClass() == cls && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
