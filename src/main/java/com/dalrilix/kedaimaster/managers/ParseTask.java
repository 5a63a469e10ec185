package com.dalrilix.kedaimaster.managers;

import app.network.ClientHolder;

/**
 * Wraps parseAndCache as a Runnable. forOnline picks the online-order branch or the history branch.
 */
public final class ParseTask implements Runnable {
    public final boolean forOnline ;
    public final ClientHolder delegate ;
    public final String data ;
    public final TransactionRepository manager ;

    public ParseTask( TransactionRepository tr, String data, boolean isOnline, ClientHolder callback ) {
        this.manager = tr;
        this.data = data;
        this.forOnline = isOnline;
        this.delegate = callback;
    }

    @Override
    public final void run() {
        TransactionRepository repo = this.manager;
        String data = this.data;
        boolean isOnline = this.forOnline;
        ClientHolder callback = this.delegate;
        try {
            repo.parseAndCache(data, isOnline, callback);
        } catch ( Exception e ) {
            // parseAndCache reports its own failures. This catch reports whatever still escapes, through
            // StockTask, with a message that may be null.
            String msg = e.getMessage();
            repo.mainHandler.post(new StockTask(repo, callback, msg));
        }
    }
}
