// Stand-in for the jianjin custom camera library (not served by any registry here): only the members this app calls.
package com.jianjin.camera;

import android.app.Application;

/**
 * Library entry point: keeps the application context for the camera classes.
 */
public class CustomCameraAgent {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }
}
