// Stand-in for the UnionPay payment control (com.unionpay, not served by any registry here): only the members this app calls.
package com.unionpay;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Starts a payment in the UnionPay wallet app ("云闪付"). No payment service can be reached here:
 * this stand-in records the order and pays nothing, so the order stays unpaid.
 */
public class UPPayAssistEx {

    private static final String TAG = "UPPayAssistEx";

    /**
     * Package of the UnionPay wallet app.
     */
    private static final String WALLET_PACKAGE = "com.unionpay";

    private static String sLastTn;

    /**
     * @return whether the UnionPay wallet app is installed
     */
    public static boolean checkWalletInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WALLET_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Records the order tn; the payment is not made.
     *
     * @param mode "00" for the production environment, "01" for the test environment
     */
    public static void startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        sLastTn = tn;
        Log.d(TAG, "startPay tn=" + tn + " mode=" + mode + " (not paid)");
    }
}
