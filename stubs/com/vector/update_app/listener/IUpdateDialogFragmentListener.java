// Stand-in for the update-app library (not served by any registry here): only the members this app calls.
package com.vector.update_app.listener;

import com.vector.update_app.UpdateAppBean;

/**
 * Told when the user cancels the update dialog.
 */
public interface IUpdateDialogFragmentListener {

    void onUpdateNotifyDialogCancel(UpdateAppBean updateApp);
}
