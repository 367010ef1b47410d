// Stand-in for the SwipeBackLayout library (not served by any registry here): only the members this app calls.
package me.imid.swipebacklayout.lib;

/**
 * Holds the swipe-back settings of one activity: which edges are tracked and whether the
 * gesture is enabled. No gesture handling is done here.
 */
public class SwipeBackLayout {
    /**
     * Edge flag indicating that the left edge should be affected.
     */
    public static final int EDGE_LEFT = 1;

    private int mEdgeFlag;
    private boolean mEnable = true;

    /**
     * Sets the edges to track, a combination of the EDGE_ flags.
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlag = edgeFlags;
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }
}
