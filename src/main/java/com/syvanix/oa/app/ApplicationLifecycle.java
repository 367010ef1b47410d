/*
 * Keeps MApplication.isInitMainActivity in step with MainActivity's life: creating one sets it
 * true, destroying one sets it false, and the other five callbacks do nothing.
 */
package com.syvanix.oa.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.syvanix.oa.features.main.MainActivity;

/**
 * Follows the app's screens: MApplication.isInitMainActivity tells whether a MainActivity is alive,
 * so that the splash screen goes straight back to it.
 */
public class ApplicationLifecycle implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // instanceof also matches any subclass of MainActivity, and a recreated activity, for
        // example after rotation, passes through here again.
        if (activity instanceof MainActivity) {
            MApplication.isInitMainActivity = true;
        }
    }

    /**
     * These callbacks only satisfy the interface; nothing here depends on start, resume, pause,
     * stop or saved state.
     */
    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof MainActivity) {
            MApplication.isInitMainActivity = false;
        }
    }
}
