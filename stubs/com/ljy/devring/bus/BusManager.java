// Stand-in for the DevRing library (not served by any registry here): only the members this app calls.
package com.ljy.devring.bus;

import org.greenrobot.eventbus.EventBus;

/**
 * Event bus backed by EventBus.getDefault().
 */
public class BusManager {
    private final EventBus mEventBus = EventBus.getDefault();

    /**
     * Registers subscriber unless it already is.
     */
    public void register(Object subscriber) {
        if (!mEventBus.isRegistered(subscriber)) {
            mEventBus.register(subscriber);
        }
    }

    /**
     * Unregisters subscriber if it is registered.
     */
    public void unregister(Object subscriber) {
        if (mEventBus.isRegistered(subscriber)) {
            mEventBus.unregister(subscriber);
        }
    }

    public void postEvent(Object event) {
        mEventBus.post(event);
    }
}
