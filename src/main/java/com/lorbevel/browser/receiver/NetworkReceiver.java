/*
 * Turns connectivity broadcasts into one true-or-false callback: onReceive asks the
 * ConnectivityManager for the active network and passes whether it is connected to the subclass's
 * onConnectivityChanged.
 */
package com.lorbevel.browser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class NetworkReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // No active network, or no ConnectivityManager, is reported as disconnected.
            isConnected = activeNetwork != null && activeNetwork.isConnected();
        }
        onConnectivityChanged(isConnected);
    }


    public abstract void onConnectivityChanged(boolean isConnected);

}
