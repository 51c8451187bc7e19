package com.zenrera.travel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zenrera.travel.utils.GlobalConstants;

/**
 * Marks the app as gone to the background when its last visible screen stops, so that the screen
 * that comes back in front shows the hot-start splash (each screen's onResume reads the flag, and
 * SplashAdManager clears it).
 */
public class TravelApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        if (startedActivities == 0 && !activity.isChangingConfigurations()) {
            GlobalConstants.isInBackground = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
