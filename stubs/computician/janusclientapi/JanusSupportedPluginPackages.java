// Stand-in for the Janus WebRTC gateway client library (computician.janusclientapi, not served by any registry here): only the members this app calls.
package computician.janusclientapi;

/**
 * The gateway plugins a handle can be attached to.
 */
public enum JanusSupportedPluginPackages {
    JANUS_VIDEO_ROOM("janus.plugin.videoroom");

    private final String packageName;

    JanusSupportedPluginPackages(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return packageName;
    }
}
