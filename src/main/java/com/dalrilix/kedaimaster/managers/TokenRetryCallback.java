/*
 * Resumes a stock-movement sync after a token check. A valid token re-sends the JSON body under
 * the same key with flag 1. An invalid one queues a sync entry for that key with the re-login
 * message and ends the StockAdjustmentCallback with advance(false).
 */
package com.dalrilix.kedaimaster.managers;

import org.json.JSONObject;

public final class TokenRetryCallback implements RefreshCallback {

    public final TransactionManager service;
    public final String token;
    public final JSONObject body;
    public final String key;
    public final StockAdjustmentCallback callback;


    public TokenRetryCallback(TransactionManager service, String token, JSONObject body, String key,
                              StockAdjustmentCallback callback) {
        this.service = service;
        this.token = token;
        this.body = body;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public final void onResult(final boolean tokenValid) {
        TransactionManager service = this.service;
        String key = this.key;
        StockAdjustmentCallback callback = this.callback;

        // Returning early keeps syncStockMovement from running after the failure has been
        // reported.
        if(!tokenValid) {
            ((ApiClient) service.cacheManager).enqueueSync(key, "Token tidak valid, silakan login ulang");
            callback.advance(false);
            return;
        }
        service.syncStockMovement(token, body, key, 1, callback);
    }
}
