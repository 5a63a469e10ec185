package com.dalrilix.kedaimaster.db;

import pendingops.PendingOpsLock;
import app.db.pendingops.SessionHolder;

public abstract class AppDatabase extends q0.t_2 {

    public abstract SessionHolder getPendingOpsDao();

    /**
     * Volatile, so an instance published by one thread is visible to all others.
     */
    public static volatile AppDatabase instance;
    public static final PendingOpsLock lock = new PendingOpsLock();

}
