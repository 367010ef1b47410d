// Stand-in for the DevRing library (not served by any registry here): only the members this app calls.
package com.ljy.devring.other;

/**
 * Settings that belong to no module, currently only whether RingLog prints.
 */
public class OtherConfig {
    private boolean mIsShowRingLog;

    public OtherConfig setIsShowRingLog(boolean isShowRingLog) {
        mIsShowRingLog = isShowRingLog;
        return this;
    }

    public boolean isShowRingLog() {
        return mIsShowRingLog;
    }
}
