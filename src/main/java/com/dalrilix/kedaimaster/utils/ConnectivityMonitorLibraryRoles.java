package com.dalrilix.kedaimaster.utils;

import O1.w_2;

// Library roles of ConnectivityMonitor that can't compile against the libraries served here (see README,
// "Left out of the build"); kept apart from ConnectivityMonitor and out of the build.
final class ConnectivityMonitorLibraryRoles {
    public ConnectivityMonitor(N1.d googleApiManager, M1.a_2 googleApi, N1.a_2 apiKey) {
        this.holder = googleApiManager;
        this.handler = null;
        this.connectivityManager = null;
        this.connected = false;
        this.context = googleApi;
        this.listeners = apiKey;
    }

    @Override
    public void a(L1.b_2 result) {
        N1.d manager = (N1.d) this.holder;
        manager.m.post(new S2.a_2(this, result, 9, false));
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
}
