/*
 * Classifies the current audio output for a call screen, checking a wired headset first so it wins
 * when Bluetooth is also connected. If there is none, it checks, in turn, whether the A2DP,
 * headset or health Bluetooth profile is connected. All profile results collapse to the single
 * value 2.
 */
package com.syvanix.oa.features.video.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

public class HeadSetStatusUtils {
    // 返回值：1 有线耳机，2 蓝牙耳机，0 无耳机
    public static int getheadsetStatsu(Context context) {
        // -1 is only a working marker: every branch below overwrites it, so the method never
        // returns -1.
        int headSetState = -1;
        // 有线耳机
        if (((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn()) {
            headSetState = 1;
        } else {
            // 判断蓝牙耳机
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            int a2dp;
            int headset;
            int health;
            if (bluetoothAdapter == null) {
                // getDefaultAdapter gives null on a device without Bluetooth support, which counts
                // as no headset.
                headSetState = 0;
            } else if (bluetoothAdapter.isEnabled()) {
                // 判断a2dp、耳机、健康设备是否已连接
                a2dp = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
                headset = bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
                health = bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEALTH);

                // Any connected profile stores STATE_CONNECTED, which differs from -1. For
                // example, A2DP connected makes the check below turn the value into 2, and no
                // connected profile leaves -1, which becomes 0.
                if (a2dp == BluetoothProfile.STATE_CONNECTED) {
                    headSetState = a2dp;
                } else if (headset == BluetoothProfile.STATE_CONNECTED) {
                    headSetState = headset;
                } else if (health == BluetoothProfile.STATE_CONNECTED) {
                    headSetState = health;
                }

                if (headSetState != -1) {
                    headSetState = 2;
                } else {
                    headSetState = 0;
                }
            } else {
                // The adapter is present but switched off, so connected profiles are not queried
                // and the result is 0.
                headSetState = 0;
            }
        }

        return headSetState;
    }

}
