/*
 * Relays call-state changes from the telephony service as a broadcast inside the app. onCreate
 * registers one PhoneStateListener for LISTEN_CALL_STATE, and each callback builds and sends one
 * intent. onDestroy unregisters that same listener object, so the field must keep the instance
 * that was passed to listen.
 */
package com.syvanix.oa.features.video.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.LogUtils;
import com.syvanix.oa.features.video.JanusActivity;

/**
 * Started by the meeting screen: watches the phone's call state and passes every change on as a
 * JanusActivity.PHONE_CALL_ACTION broadcast, with the TelephonyManager.CALL_STATE_* value under
 * TelephonyManager.EXTRA_STATE and the number under TelephonyManager.EXTRA_INCOMING_NUMBER.
 */
public class CallListenerService extends Service {

    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;

    @Override
    public void onCreate() {
        super.onCreate();
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                super.onCallStateChanged(state, phoneNumber);
                LogUtils.d("CallListenerService", state);
                Intent intent = new Intent(JanusActivity.PHONE_CALL_ACTION);
                // setPackage limits delivery to receivers in this app, so the phone number in the
                // extras reaches no other app.
                intent.setPackage(getPackageName());
                intent.putExtra(TelephonyManager.EXTRA_STATE, state);
                intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, phoneNumber);
                sendBroadcast(intent);
            }
        };
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // registers the listener again. The start intent is ignored.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // LISTEN_NONE with the same listener object stops its callbacks once the service is gone.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
