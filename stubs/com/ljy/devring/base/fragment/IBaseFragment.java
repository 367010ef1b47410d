// Stand-in for the DevRing library (not served by any registry here): only the members this app calls.
package com.ljy.devring.base.fragment;

import android.os.Bundle;

/**
 * Marks a fragment whose lifecycle DevRing follows when its activity's isUseFragment() is true.
 */
public interface IBaseFragment {
    /**
     * Whether the fragment is registered on the event bus while it exists.
     */
    boolean isUseEventBus();

    /**
     * Called when the fragment is created again with saved state.
     */
    void onRestoreState(Bundle savedInstanceState);

    /**
     * Called when the fragment saves its state.
     */
    void onSaveState(Bundle outState);
}
