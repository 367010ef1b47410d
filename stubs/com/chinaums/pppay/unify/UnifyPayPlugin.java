// Stand-in for the ChinaUMS unified payment SDK (com.chinaums.pppay.unify, not served by any registry here): only the members this app calls.
package com.chinaums.pppay.unify;

import android.content.Context;
import android.util.Log;

/**
 * Hands payment requests to the wallet app of their channel. No wallet and no payment service can
 * be reached here: this stand-in records each request and pays nothing, so every order stays
 * unpaid (no success is ever reported).
 */
public class UnifyPayPlugin {

    private static final String TAG = "UnifyPayPlugin";

    private static UnifyPayPlugin sInstance;

    private final Context context;
    private UnifyPayRequest lastRequest;

    private UnifyPayPlugin(Context context) {
        this.context = context;
    }

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UnifyPayPlugin(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Records the request; the payment is not made.
     */
    public void sendPayRequest(UnifyPayRequest request) {
        lastRequest = request;
        Log.d(TAG, "sendPayRequest channel=" + request.payChannel + " (not paid: no wallet here)");
    }
}
