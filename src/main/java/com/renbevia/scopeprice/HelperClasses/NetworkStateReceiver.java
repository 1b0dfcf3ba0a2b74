/*
 * Receives connectivity broadcasts, checks the active network once per broadcast, and passes the
 * result to every registered listener. Listeners join and leave through addListener and
 * removeListener. The set drops duplicates, so a listener added twice still gets one call per
 * broadcast, and the order in which listeners are called is not fixed.
 */
package com.renbevia.scopeprice.HelperClasses;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Receives connectivity broadcasts and tells each listener whether a network is connected.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private Set<NetworkStateReceiverListener> listeners = new HashSet<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable, the same as a network that
        // exists but is not connected.
        boolean connected = networkInfo != null && networkInfo.isConnected();
        for (NetworkStateReceiverListener listener : listeners) {
            if (connected) {
                listener.networkAvailable();
            } else {
                listener.networkUnavailable();
            }
        }
    }

    public void addListener(NetworkStateReceiverListener listener) {
        listeners.add(listener);
    }

    public void removeListener(NetworkStateReceiverListener listener) {
        listeners.remove(listener);
    }

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }
}
