package com.dalrilix.kedaimaster.managers;

import app.network.ClientHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Offline load from the caches that parseAndCache writes. Kind 0 reads the online orders, kind 1 the
 * history; the list is delivered on the main thread by DeliverResultTask (modes 1 and 2).
 */
public final class CacheLoaderTask implements Runnable {
    public final int kind;
    public final TransactionRepository repository;
    public final ClientHolder callback;

    public CacheLoaderTask(TransactionRepository repository, ClientHolder callback, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public final void run() {
        TransactionRepository repo = this.repository;
        String key = this.kind == 0 ? "online_orders_cache" : "history_transaction_cache";
        List list = null;
        // A missing or unreadable cache gives an empty list.
        try {
            String json = repo.prefs.getString(key);
            if (json != null && !json.isEmpty()) {
                list = (List) repo.gson.fromJson(json, this.kind == 0 ? new OnlineOrderCacheType().getType() : new HistoryTransactionCacheType().getType());
            }
        } catch (Exception ignored) {
        }
        if (list == null) {
            list = new ArrayList();
        }
        repo.mainHandler.post(new DeliverResultTask(repo, list, this.callback, this.kind == 0 ? 1 : 2));
    }
}
