/*
 * Volley error listener for a stock sync call that allows one token-refresh retry. On a
 * first-attempt authorisation failure, it asks AuthManager to refresh the access token and hands a
 * TokenRetryCallback the same payload, body and stock id. Otherwise, a 2xx status counts as
 * success and is reported through the repository's queue. Any other outcome records the error text
 * for the stock id and calls the callback with false.
 */
package com.dalrilix.kedaimaster.managers;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class StockSyncCallback implements com.android.volley.Response.ErrorListener {
    public final TransactionManager client;
    /**
     * 0 for the first try. Any other value disables the refresh-and-retry branch, so the retry is
     * attempted at most once per chain.
     */
    public final int attempt;
    public final String payload;
    public final JSONObject body;
    public final String stockId;
    public final StockAdjustmentCallback callback;

    public StockSyncCallback(TransactionManager client, int attempt, String payload, JSONObject body, String stockId, StockAdjustmentCallback callback) {
        this.client = client;
        this.attempt = attempt;
        this.payload = payload;
        this.body = body;
        this.stockId = stockId;
        this.callback = callback;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        // TransactionManager.cacheManager is used as the ApiClient that owns the sync queue.
        ApiClient repository = (ApiClient)client.cacheManager;
        boolean isUnauthorized = TransactionManager.isUnauthorized(error);
        String stockId = this.stockId;
        StockAdjustmentCallback callback = this.callback;
        // On the first attempt, refresh the access token and retry
        if (isUnauthorized && attempt == 0) {
            AuthManager.getInstance((Context)client.context).refreshAccessToken(new TokenRetryCallback(client, payload, body, stockId, callback));
            // Returning here leaves the result to TokenRetryCallback, so the callback is not
            // advanced twice.
            return;
        }

        com.android.volley.NetworkResponse response = error.networkResponse;
        boolean success = false;
        if (response != null) {
            int code = response.statusCode;
            if (code >= 200 && code < 300) {
                success = true;
            }
        }

        if (success) {
            // Success is queued as a BooleanCallTask under this stock id, which later calls
            // advance(true).
            repository.enqueueRunnable(stockId, new BooleanCallTask(callback, 0));
        } else {
            String message;
            if (response != null) {
                try {
                    // The server's response body is used as the error text, and the fixed message
                    // is the fallback when decoding fails.
                    message = new String(response.data, StandardCharsets.UTF_8);
                } catch (Exception e) {
                    message = "stock sync gagal";
                }
            } else {
                message = "stock sync gagal";
            }
            repository.enqueueSync(stockId, message);
            // The failure is recorded before the callback moves on.
            callback.advance(false);
        }

    }
}
