// Stand-in for the DevRing library (not served by any registry here): only the members this app calls.
package com.ljy.devring.base.activity;

/**
 * Marks an activity whose lifecycle DevRing follows (for RxLifecycleUtil and the event bus).
 */
public interface IBaseActivity {
    /**
     * Whether the activity is registered on the event bus while it exists.
     */
    boolean isUseEventBus();

    /**
     * Whether the lifecycle of the IBaseFragment pages it hosts is followed too.
     */
    boolean isUseFragment();
}
