// Stand-in for the DevRing library (not served by any registry here): only the members this app calls.
package com.ljy.devring.other.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests. Permissions the app already holds are answered at once; the
 * others are asked for through a headless fragment added to the activity.
 */
public class PermissionManager {
    private static final String FRAGMENT_TAG = "DevRingPermissionFragment";

    /**
     * Requests permissions together and answers once: onGranted when all are granted,
     * onDeniedWithNeverAsk when a denied one can no longer be asked for, onDenied otherwise.
     */
    public void requestEachCombined(FragmentActivity activity, PermissionListener listener,
                                    String... permissions) {
        String permissionName = TextUtils.join(", ", permissions);
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted(permissionName);
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        PermissionFragment fragment = (PermissionFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            // commit, not commitNow: the caller may itself run inside a fragment transaction.
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }
        fragment.request(missing.toArray(new String[0]), permissionName, listener);
    }

    /**
     * Headless fragment that asks the system and hands the result to the waiting listener.
     */
    public static class PermissionFragment extends Fragment {
        private final SparseArray<PendingRequest> mPending = new SparseArray<>();
        private int mNextRequestCode = 1;

        /** Requests asked for before the fragment was added, sent once it is. */
        private final List<Runnable> mWaiting = new ArrayList<>();

        void request(String[] permissions, String permissionName, PermissionListener listener) {
            int requestCode = mNextRequestCode++ & 0xff;
            mPending.put(requestCode, new PendingRequest(permissionName, listener));
            if (isAdded()) {
                requestPermissions(permissions, requestCode);
            } else {
                mWaiting.add(() -> requestPermissions(permissions, requestCode));
            }
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            for (Runnable request : mWaiting) {
                request.run();
            }
            mWaiting.clear();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            PendingRequest pending = mPending.get(requestCode);
            if (pending == null) {
                return;
            }
            mPending.remove(requestCode);
            boolean denied = false;
            boolean neverAsk = false;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied = true;
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {
                        neverAsk = true;
                    }
                }
            }
            // An empty result means the request was cancelled, which counts as a denial.
            if (permissions.length == 0) {
                denied = true;
            }
            if (!denied) {
                pending.listener.onGranted(pending.permissionName);
            } else if (neverAsk) {
                pending.listener.onDeniedWithNeverAsk(pending.permissionName);
            } else {
                pending.listener.onDenied(pending.permissionName);
            }
        }
    }

    private static class PendingRequest {
        final String permissionName;
        final PermissionListener listener;

        PendingRequest(String permissionName, PermissionListener listener) {
            this.permissionName = permissionName;
            this.listener = listener;
        }
    }
}
