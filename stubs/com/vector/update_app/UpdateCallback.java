// Stand-in for the update-app library (not served by any registry here): only the members this app calls.
package com.vector.update_app;

/**
 * Receives the steps of UpdateAppManager.checkNewApp.
 */
public abstract class UpdateCallback {

    /**
     * Turns the server reply into update information.
     */
    protected abstract UpdateAppBean parseJson(String json);

    /**
     * Called when parseJson reports a new version.
     */
    protected abstract void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager);

    /**
     * Called when there is no new version or the check failed; error says why.
     */
    public abstract void noNewApp(String error);

    /**
     * Called before the update information is requested.
     */
    public abstract void onBefore();
}
