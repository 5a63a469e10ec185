/*
 * Deferred step that resumes TransactionManager.processPendingQueue with rowIndex and colIndex
 * each advanced by one and limit passed unchanged. For example, row 2 and column 0 resume at row 3
 * and column 1.
 */
package com.dalrilix.kedaimaster.managers;

import java.util.List;

public final class PageLoadRunnable implements Runnable {
    public final TransactionManager manager;
    public final int colIndex;
    public final int limit;
    public final List items;
    public final callbacks.DeferredCallback listener;
    public final int rowIndex;

    public PageLoadRunnable(TransactionManager transactionManager, List list, int i, int i2, int i3, callbacks.DeferredCallback deferredCallback) {
        this.manager = transactionManager;
        this.items = list;
        this.rowIndex = i;
        this.colIndex = i2;
        this.limit = i3;
        this.listener = deferredCallback;
    }

    @Override
    public final void run() {
        int nextIndex = this.rowIndex + 1;
        int nextCol = this.colIndex + 1;
        this.manager.processPendingQueue(this.items, nextIndex, nextCol, this.limit, this.listener);
    }
}
