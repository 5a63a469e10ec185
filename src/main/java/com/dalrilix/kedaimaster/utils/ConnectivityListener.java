/*
 * Callbacks that connectivity code invokes when the network becomes usable or is lost.
 */
package com.dalrilix.kedaimaster.utils;

public interface ConnectivityListener {

    void onConnectivityGained();

    void onConnectivityLost();
}
