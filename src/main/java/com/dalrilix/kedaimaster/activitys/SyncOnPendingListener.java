/*
 * Consumer that receives a count as an Integer and, when it is above zero and ConnectivityMonitor
 * reports a connection, queues on the TransactionManager executor the same UiTaskRunnable (7) that
 * RefreshCallback runs on reconnect. A zero count or no connection does nothing.
 */
package com.dalrilix.kedaimaster.activitys;

import com.dalrilix.kedaimaster.managers.TransactionManager;
import com.dalrilix.kedaimaster.managers.UiTaskRunnable;
import com.dalrilix.kedaimaster.utils.ConnectivityMonitor;

import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

public final class SyncOnPendingListener implements Consumer {

    public final MainActivity activity;

    public SyncOnPendingListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object pendingCount) {
        // Unboxing requires a non-null Integer; null or another type throws here.
        int count = (Integer) pendingCount;
        if (count > 0 && ConnectivityMonitor.getInstance(activity).isConnected()) {
            TransactionManager manager = TransactionManager.getInstance(activity);
            ((ExecutorService) manager.executor).execute(new UiTaskRunnable(manager, 7, null));
        }
    }
}
