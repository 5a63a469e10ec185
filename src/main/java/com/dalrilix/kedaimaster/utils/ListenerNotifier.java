package com.dalrilix.kedaimaster.utils;

import com.bumptech.glide.manager.r_2;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Kind 0 reports connectivity gained to every listener; kind 1 and any other kind report it lost.
 */
public final class ListenerNotifier implements Runnable {

    public final int kind;

    public final r_2 networkCallback;

    public ListenerNotifier(r_2 connectivityMonitorChangeListener, int kind) {
        this.kind = kind;

        this.networkCallback = connectivityMonitorChangeListener;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // A CopyOnWriteArrayList iterates a snapshot, so listeners can be added or removed
                // during notification. networkCallback.b must be a ConnectivityMonitor.
                for (ConnectivityListener listener : (CopyOnWriteArrayList<ConnectivityListener>) ((ConnectivityMonitor) networkCallback.b).listeners) {
                    listener.onConnectivityGained();
                }
                break;

            case 1:
                for (ConnectivityListener listener : (CopyOnWriteArrayList<ConnectivityListener>) ((ConnectivityMonitor) networkCallback.b).listeners) {
                    listener.onConnectivityLost();
                }
                break;

            default:
                for (ConnectivityListener listener : (CopyOnWriteArrayList<ConnectivityListener>) ((ConnectivityMonitor) networkCallback.b).listeners) {
                    listener.onConnectivityLost();
                }
        }
    }
}
