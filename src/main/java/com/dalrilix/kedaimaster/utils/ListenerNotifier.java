/*
 * Runnable that fans one connectivity event out to every listener of the monitor reached through a
 * NetworkChangeCallback. Kind 0 reports connectivity gained; every other kind, including the
 * default branch, reports it lost.
 */
package com.dalrilix.kedaimaster.utils;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerNotifier implements Runnable {

    public final int kind;

    public final NetworkChangeCallback networkCallback;

    public ListenerNotifier(NetworkChangeCallback connectivityMonitorChangeListener, int kind) {
        this.kind = kind;

        this.networkCallback = connectivityMonitorChangeListener;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // The list is a CopyOnWriteArrayList, so the loop walks a snapshot and listeners
                // added or removed during dispatch do not throw.
                for (ConnectivityListener listener : (CopyOnWriteArrayList<ConnectivityListener>) ((ConnectivityMonitor) networkCallback.monitor).listeners) {
                    listener.onConnectivityGained();
                }
                break;

            case 1:
                for (ConnectivityListener listener : (CopyOnWriteArrayList<ConnectivityListener>) ((ConnectivityMonitor) networkCallback.monitor).listeners) {
                    listener.onConnectivityLost();
                }
                break;

            default:
                for (ConnectivityListener listener : (CopyOnWriteArrayList<ConnectivityListener>) ((ConnectivityMonitor) networkCallback.monitor).listeners) {
                    listener.onConnectivityLost();
                }
        }
    }
}
