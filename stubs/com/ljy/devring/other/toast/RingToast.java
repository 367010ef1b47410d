// Stand-in for the DevRing library (not served by any registry here): only the members this app calls.
package com.ljy.devring.other.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ljy.devring.DevRing;

/**
 * Short toast that can be shown from any thread; a new text replaces the one still showing.
 */
public class RingToast {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static Toast sToast;

    public static void show(String text) {
        sMainHandler.post(() -> {
            if (sToast != null) {
                sToast.cancel();
            }
            sToast = Toast.makeText(DevRing.application(), text, Toast.LENGTH_SHORT);
            sToast.show();
        });
    }
}
