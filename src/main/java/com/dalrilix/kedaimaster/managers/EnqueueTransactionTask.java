/*
 * Queues one transaction for later sending by storing it as a PENDING row in the Room database,
 * then reports success or the caught exception to the callback through the ApiClient handler.
 * run() writes synchronously, so the caller decides which thread blocks.
 */
package com.dalrilix.kedaimaster.managers;

import android.os.Handler;

import app.db.pendingops.PendingOpWriter;
import app.db.pendingops.RequestState;
import app.db.pendingops.SessionHolder;
import ui.UiPostRunnable;

public final class EnqueueTransactionTask implements Runnable {
    public final ApiClient repository;
    public final String localId;
    public final String type;
    public final String payloadJson;
    public final TransactionCallback callback;
    /**
     * Stored as the row's userId; extra2 becomes its storeId.
     */
    public final String extra1;
    public final String extra2;

    public EnqueueTransactionTask( ApiClient apiClient,
                                   String localId,
                                   String type,
                                   String payloadJson,
                                   String extra1,
                                   String extra2,
                                   TransactionCallback callback ) {
        this.repository = apiClient;
        this.localId = localId;
        this.type = type;
        this.payloadJson = payloadJson;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String localId = this.localId;
        String type = this.type;
        String payloadJson = this.payloadJson;
        String extra1 = this.extra1;
        String extra2 = this.extra2;
        TransactionCallback callback = this.callback;
        ApiClient apiClient = this.repository;
        // Both outcomes are posted here, so the callback runs on that handler's thread, not on the
        // writer's.
        Handler handler = (Handler) apiClient.handler;
        try {
            RequestState op = new RequestState();
            op.localId = localId;
            op.type = type;
            op.payloadJson = payloadJson;
            op.state = "PENDING";
            op.createdAt = System.currentTimeMillis();
            // A fresh row starts with no retries and the current time as its creation stamp.
            op.retryCount = 0;
            op.userId = extra1;
            op.storeId = extra2;
            SessionHolder db = (SessionHolder) apiClient.secondary;
            // The write is not read-only and is wrapped in a transaction; the call returns only
            // after PendingOpWriter has run.
            androidx.room.util.DBUtil.performBlocking(
                    (androidx.room.RoomDatabase) db.target,
                    false,
                    true,
                    new PendingOpWriter(db, op, 0)
            );
            if (callback != null) handler.post(new UiPostRunnable(16, callback));
        } catch (Exception e) {
            if (callback != null) handler.post(new UiTaskRunnable(callback, 2, e));
        }
    }
}
