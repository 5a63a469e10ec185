/*
 * Replaces a temporary id with the server-assigned one across a list of pending requests, then
 * carries the queue on. replaceServerIds() walks each RequestState and rewrites any serverId or
 * transactionId field in its JSON payload that equals oldId. It then hands a PrintTask, wrapping
 * an AuthorizedRequestTask that carries the queue position, to the ApiClient's executor. With a
 * null server id it skips all of this and advances the queue directly.
 */
package com.dalrilix.kedaimaster.managers;

import app.db.pendingops.RequestState;
import app.printer.PrintTask;

import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * Helper class untuk update server ID di local pending requests
 */
public final class ServerIdUpdater {
    public final String oldId;
    public final boolean forceSync;
    public final TransactionManager manager;
    public final List discounts;
    public final int page;
    public final int pageSize;
    public final int total;
    public final callbacks.DeferredCallback listener;

    public ServerIdUpdater(TransactionManager manager, List discounts, int page, int pageSize, int total, callbacks.DeferredCallback listener, String oldId, boolean forceSync) {
        this.manager = manager;
        this.discounts = discounts;
        this.page = page;
        this.pageSize = pageSize;
        this.total = total;
        this.listener = listener;
        this.oldId = oldId;
        this.forceSync = forceSync;
    }

    public final void replaceServerIds(String serverId) {
        TransactionManager transactionManager = this.manager;
        List items = this.discounts;
        int index = this.page;
        int pUp = this.pageSize;
        int cont = this.total;
        callbacks.DeferredCallback callback = this.listener;

        // No server id: the queue moves on with index plus one, pageSize unchanged and total plus
        // one, so page 2, pageSize 5 and total 1 resume as 3, 5 and 2.
        if (serverId == null) {
            transactionManager.processPendingQueue(items, index + 1, pUp, cont + 1, callback);
            return;
        }
        
        // Update local pending requests jika ada serverId baru
        for (Object obj : items) {
            RequestState pendingEntry = (RequestState) obj;
            try {
                // An entry whose payload is not valid JSON throws here; it is left as it was and
                // the loop goes on to the next entry.
                JSONObject orderParams = new JSONObject(pendingEntry.payloadJson);
                boolean changed = false;
                if (orderParams.has("serverId") && orderParams.getString("serverId").equals(this.oldId)) {
                    orderParams.put("serverId", serverId);
                    changed = true;
                }
                if (orderParams.has("transactionId") && orderParams.getString("transactionId").equals(this.oldId)) {
                    orderParams.put("transactionId", serverId);
                    changed = true;
                }
                // The payload is rewritten only when a field matched, so entries that do not
                // mention oldId keep their exact original text.
                if (changed) {
                    pendingEntry.payloadJson = orderParams.toString();
                }
            } catch (Exception e) {
                // Ignore individual entry errors
            }
        }
        
        // Execute sync dengan staged server ID
        ApiClient apiClient = (ApiClient) transactionManager.cacheManager;
        AuthorizedRequestTask task = new AuthorizedRequestTask(
            transactionManager, 
            forceSync, 
            serverId, 
            oldId, 
            items, 
            index, 
            pUp, 
            cont, 
            callback
        );
        ((ExecutorService) apiClient.pool).execute(new PrintTask(apiClient, oldId, serverId, task, 3));
    }
}
