// Stand-in for the update-app library (not served by any registry here): only the members this app calls.
package com.vector.update_app.listener;

/**
 * Receives exceptions raised while checking for an update.
 */
public interface ExceptionHandler {

    void onException(Exception e);
}
