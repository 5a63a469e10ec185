/*
 * Runs on the main thread after a transactions response is parsed: it ends the loading state,
 * stores the list in the shared TransactionRepository fields and hands the list on to the fragment
 * through runOnUiThread. The mode chosen by the poster picks which repository field is written and
 * which OrdersSnapshotTask mode is used.
 */
package com.dalrilix.kedaimaster.managers;

import app.network.ClientHolder;
import app.runnable.MultiTaskRunnable;

import com.dalrilix.kedaimaster.fragments.OrdersSnapshotTask;
import com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies a finished load to the repository state and hands the result to the
 * UI callback. Mode 0 stores history and the update time, mode 1 stores online
 * orders, any other mode stores history or reports that no offline history exists.
 */
public final class DeliverResultTask implements Runnable {
    /**
     * Either 0, 1 or anything else. The branch it selects passes the opposite snapshot mode: 0
     * gives OrdersSnapshotTask mode 1, and 1 gives mode 0.
     */
    public final int mode ;
    public final List list ;
    public final TransactionRepository manager ;
    /**
     * Its delegate must be a TransactionHistoryFragment, since every branch casts it before
     * reaching the activity.
     */
    public final ClientHolder callback ;

    public DeliverResultTask( TransactionRepository transactionRepository , List list2 , ClientHolder clientHolder , int n ) {
        this.mode = n ;
        this.callback = clientHolder ;
        this.list = list2 ;
        this.manager = transactionRepository ;
    }

    /**
     * Posted to mainHandler by parseAndCache. Every branch first clears isLoading and hides the spinner (8
     * is View.GONE), even when callback is null, so a later fetch is not blocked.
     */
    @Override
    public final void run() {
        switch ( this.mode ) {
            case 0 : {
                this.manager.isLoading = false ;
                if ( this.manager.progressBar != null ) {
                    this.manager.progressBar.setVisibility( 8 );
                }
                // Only this branch stamps lastUpdated; refresh sets it back to 0.
                this.manager.lastUpdated = System.currentTimeMillis() ;
                // This is a copy, so refresh clearing historyTransactions leaves the list already
                // handed to the callback untouched.
                this.manager.historyTransactions = new ArrayList<>( this.list ) ;
                if ( this.callback == null ) return ;
                ((TransactionHistoryFragment) this.callback.delegate).requireActivity().runOnUiThread(new OrdersSnapshotTask(this.callback, this.list, 1));
                return;
            }
            case 1 : {
                this.manager.isLoading = false;
                if (this.manager.progressBar != null) {
                    this.manager.progressBar.setVisibility(8);
                }
                // An empty or null result leaves the previous onlineOrders as they were, yet the
                // callback still gets an empty list, never null.
                if (this.list != null && !this.list.isEmpty()) {
                    this.manager.onlineOrders = new ArrayList<>(this.list);
                    if (this.callback != null) {
                        ((TransactionHistoryFragment) this.callback.delegate).requireActivity().runOnUiThread(new OrdersSnapshotTask(this.callback, this.list, 0));
                    }
                } else if (this.callback != null) {
                    ((TransactionHistoryFragment) this.callback.delegate).requireActivity().runOnUiThread(new OrdersSnapshotTask(this.callback, new ArrayList(), 0));
                }
                return;
            }
            default: {
                this.manager.isLoading = false;
                if (this.manager.progressBar != null) {
                    this.manager.progressBar.setVisibility(8);
                }
                // A non-empty list replaces history. Otherwise the stored history is kept and a
                // fixed offline message is sent through MultiTaskRunnable instead.
                if (this.list != null && !this.list.isEmpty()) {
                    this.manager.historyTransactions = new ArrayList<>(this.list);
                    if (this.callback != null) {
                        ((TransactionHistoryFragment) this.callback.delegate).requireActivity().runOnUiThread(new OrdersSnapshotTask(this.callback, this.list, 1));
                    }
                    return;
                }
                if (this.callback == null) return;
                ((TransactionHistoryFragment) this.callback.delegate).requireActivity().runOnUiThread(new MultiTaskRunnable(this.callback, 16, "Sedang offline \u2014 belum ada riwayat tersimpan"));
                return;
            }
        }
    }
}
