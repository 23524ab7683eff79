/*
 * Keeps a static handle to the running application, set in onCreate, and a list that screens add
 * themselves to through addActivity.
 */
package com.veltatro;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口，保存打开过的界面
 */
public class AppApplication extends Application {
    private static AppApplication instance;

    private List<Activity> activityList = new LinkedList<Activity>();

    /**
     * Returns null until onCreate has stored the instance.
     */
    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }
}
