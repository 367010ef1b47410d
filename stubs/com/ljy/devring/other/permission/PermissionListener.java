// Stand-in for the DevRing library (not served by any registry here): only the members this app calls.
package com.ljy.devring.other.permission;

/**
 * Answer to a permission request. For a combined request permissionName holds all requested
 * names joined with ", ".
 */
public interface PermissionListener {
    /**
     * All permissions are granted.
     */
    void onGranted(String permissionName);

    /**
     * At least one permission was denied; asking again may show the system dialog.
     */
    void onDenied(String permissionName);

    /**
     * At least one permission was denied with "never ask again"; only the settings page can
     * grant it now.
     */
    void onDeniedWithNeverAsk(String permissionName);
}
