package com.dalrilix.kedaimaster.utils;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;

/**
 * The network callback ConnectivityMonitor registers. When the online state it measures differs
 * from the last one known, it posts a ListenerNotifier to the main thread: kind 0 gained, 1 lost.
 */
public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {

    public final ConnectivityMonitor monitor;

    public NetworkChangeCallback(ConnectivityMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onAvailable(Network network) {
        update();
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        update();
    }

    @Override
    public final void onLost(Network network) {
        update();
    }

    private void update() {
        boolean connected = monitor.isConnected();
        if (connected == monitor.connected) {
            return;
        }
        monitor.connected = connected;
        ((Handler) monitor.handler).post(new ListenerNotifier(this, connected ? 0 : 1));
    }
}
