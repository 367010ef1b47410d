package com.ralvelor.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Watches the default network and reports to one listener on the main thread: onAvailable when a
 * network comes up (and at register time when one is already connected), unAvailable when it is
 * lost. Each network is reported once, however often the system repeats it. Also holds the
 * "network unavailable" dialog of the screen.
 */
public class NetworkManager {
    private Context mContext;

    private ConnectivityManager mConnectivityManager;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private OnNetworkChangedListener mListener;

    private Network mCurrentNetwork;

    private AlertDialog mDialog;

    private ConnectivityManager.NetworkCallback mNetworkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            networkAvailable(network);
        }

        @Override
        public void onLost(Network network) {
            if (network.equals(mCurrentNetwork)) {
                mCurrentNetwork = null;
                if (mListener != null) {
                    mListener.unAvailable();
                }
            }
        }
    };

    public NetworkManager(Context context) {
        mContext = context;
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void register(OnNetworkChangedListener listener) {
        mListener = listener;
        mConnectivityManager.registerDefaultNetworkCallback(mNetworkCallback, mHandler);
        // The system reports an already connected default network shortly after registering;
        // it is reported here the same way, and the duplicate is dropped by networkAvailable.
        Network active = mConnectivityManager.getActiveNetwork();
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        if (active != null && info != null && info.isConnected()) {
            mHandler.post(() -> networkAvailable(active));
        }
    }

    public void unRegister() {
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
        mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
    }

    private void networkAvailable(Network network) {
        if (network.equals(mCurrentNetwork)) {
            return;
        }
        mCurrentNetwork = network;
        if (mListener != null) {
            mListener.onAvailable();
        }
    }

    /**
     * Shows the "network unavailable" dialog, offering the system's network settings.
     */
    public void showDialog() {
        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(mContext)
                    .setTitle("提示")
                    .setMessage("当前网络不可用，请检查网络设置")
                    .setPositiveButton("去设置", (dialog, which) ->
                            mContext.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS)))
                    .setNegativeButton("取消", null)
                    .create();
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public interface OnNetworkChangedListener {
        /**
         * A network is up.
         */
        void onAvailable();

        /**
         * The network is lost and no other took its place.
         */
        void unAvailable();
    }
}
