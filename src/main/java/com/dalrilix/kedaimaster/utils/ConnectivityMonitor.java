/*
 * Process-wide monitor that reports whether the active network is usable and registers a system
 * network callback to track changes. getInstance builds one shared instance on the application
 * context. isConnected queries ConnectivityManager on demand, while startMonitoring seeds the
 * connected flag and registers a NetworkChangeCallback once. Listeners live in a
 * CopyOnWriteArrayList that ListenerNotifier walks, and a main-looper Handler is created alongside
 * it. Fields are typed Object and cast where used.
 */
package com.dalrilix.kedaimaster.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;


import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The connectivity monitor, built by the Context constructor.
 */
public final class ConnectivityMonitor {
    public static ConnectivityMonitor instance;

    public Object holder;
    public Object connectivityManager;
    public boolean connected;

    public final Object context;
    public final Object listeners;
    public final Object handler;

    public static synchronized ConnectivityMonitor getInstance(Context context) {
        if (instance == null) {
            // Only the application context is stored, so the shared instance keeps no activity or
            // fragment that asked for it.
            instance = new ConnectivityMonitor(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isConnected() {
        // The manager is fetched lazily, so this works even before startMonitoring has run.
        if ((ConnectivityManager) connectivityManager == null) {
            this.connectivityManager = (ConnectivityManager) ((Context) context).getSystemService("connectivity");
        }

        ConnectivityManager cm = (ConnectivityManager) this.connectivityManager;
        if (cm == null) return false;

        Network currentNetwork = cm.getActiveNetwork();
        if (currentNetwork == null) return false;

        // 12: internet capability, 16: validated capability
        NetworkCapabilities actNw = cm.getNetworkCapabilities(currentNetwork);
        return actNw != null &&
                actNw.hasCapability(12) &&
                actNw.hasCapability(16);
    }

    public void startMonitoring() {
        if (holder != null) {
            return;
        }

        connectivityManager = (ConnectivityManager) ((Context) context).getSystemService("connectivity");
        // The holder stays null on this path, so a later call can try again.
        if (connectivityManager == null) return;

        connected = isConnected();

        NetworkRequest request = new NetworkRequest.Builder().addCapability(12).build();

        NetworkChangeCallback callback = new NetworkChangeCallback(this);

        holder = callback;
        ((ConnectivityManager) connectivityManager).registerNetworkCallback(request, callback);
    }

    public ConnectivityMonitor(Context context) {
        listeners = new CopyOnWriteArrayList();
        handler = new Handler(Looper.getMainLooper());
        connected = true;
        this.context = context;
    }
}
