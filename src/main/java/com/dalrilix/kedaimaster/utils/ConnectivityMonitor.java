package com.dalrilix.kedaimaster.utils;

import O1.w_2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.manager.r_2;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Two unrelated modes. The Context constructor builds the connectivity monitor. The three-argument
 * one reuses holder, context and listeners for N1.d, M1.a_2 and N1.a_2, and then only a and
 * notifySignInFailed apply.
 */
public final class ConnectivityMonitor implements O1.d {
    public static ConnectivityMonitor instance;

    public Object holder;
    public Object connectivityManager;
    public boolean connected;

    public final Object context;
    public final Object listeners;
    public final Object handler;

    public ConnectivityMonitor(N1.d googleApiManager, M1.a_2 googleApi, N1.a_2 apiKey) {
        this.holder = googleApiManager;
        this.handler = null;
        this.connectivityManager = null;
        this.connected = false;
        this.context = googleApi;
        this.listeners = apiKey;
    }

    public static synchronized ConnectivityMonitor getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton holds no activity.
            instance = new ConnectivityMonitor(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void a(L1.b_2 result) {
        N1.d manager = (N1.d) this.holder;
        manager.m.post(new S2.a_2(this, result, 9, false));
    }

    public boolean isConnected() {
        // Fetches the manager lazily. Returns false when there is no manager, no active network or
        // no capabilities.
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

    public void registerNetworkCallback() {
        // Registers at most once, since a non-null holder means it is already done.
        if (holder != null) {
            return;
        }

        connectivityManager = (ConnectivityManager) ((Context) context).getSystemService("connectivity");
        if (connectivityManager == null) return;

        // Seeds the last known state before registering.
        connected = isConnected();

        // Only capability 12 is requested, so callbacks can cover networks that isConnected still
        // treats as offline.
        NetworkRequest request = new NetworkRequest.Builder().addCapability(12).build();

        r_2 callback = new r_2(1, this);

        holder = callback;
        ((ConnectivityManager) connectivityManager).registerNetworkCallback(request, callback);
    }

    public void notifySignInFailed(L1.b_2 result) {
        N1.d manager = (N1.d) this.holder;
        // Nothing happens when no client is registered under this key.
        N1.i_2 client = (N1.i_2) manager.j.get((N1.a_2) listeners);

        if (client != null) {
            w_2.c(client.m.m);
            M1.a_2 api = client.d_2;
            api.d("onSignInFailed for " + api.getClass().getName() + " with " + result);
            client.o(result, null);
        }
    }

    public ConnectivityMonitor(Context context) {
        listeners = new CopyOnWriteArrayList();
        handler = new Handler(Looper.getMainLooper());
        // Assumed connected until registerNetworkCallback measures it.
        connected = true;
        this.context = context;
    }
}
