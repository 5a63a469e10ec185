/*
 * Serves two roles. As a response listener, it takes the id of a newly created material and either
 * records initial stock or loads the material on AddNewProductActivity. As an error listener, it
 * handles failed order actions for TransactionManager. An authorization failure on attempt 0 asks
 * AuthManager for a token refresh, passing a TokenCheckCallback the same transaction, key and
 * callback. Other failures record a message under the dedup key in the ApiClient queue and report
 * failure, except a 404 on the two cancel kinds, which queues a runnable instead.
 */
package com.dalrilix.kedaimaster.activitys;

import android.content.Context;

import com.dalrilix.kedaimaster.managers.ApiClient;
import com.dalrilix.kedaimaster.managers.AuthManager;
import com.dalrilix.kedaimaster.managers.BooleanCallTask;
import com.dalrilix.kedaimaster.managers.LoginSuccessRunnable;
import com.dalrilix.kedaimaster.managers.ServerIdUpdater;
import com.dalrilix.kedaimaster.managers.StockAdjustmentCallback;
import com.dalrilix.kedaimaster.managers.TokenCheckCallback;
import com.dalrilix.kedaimaster.managers.TransactionManager;
import com.dalrilix.kedaimaster.models.OrderRequest;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

// Callbacks for material creation (response) and for order actions (errors); on an
// authorization error the first attempt refreshes the token and retries.
public final class OrderActionCallbacks implements com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener {

    /**
     * Kind 0 is material creation and only onResponse() uses it. Kinds 1, 2, 3 and the default are order
     * actions handled in onErrorResponse(). attempt is the retry phase for those and the creation phase for kind
     * 0.
     */
    public final int kind;
    public final Object owner;
    public final String text;
    /**
     * Serializable so it can hold either a String dedup key or an OrderRequest; each branch casts
     * it by kind.
     */
    public final Serializable payload;
    /**
     * A StockAdjustmentCallback, a ServerIdUpdater, or, for kind 0, the material input String.
     */
    public final Object callback;
    /**
     * An authorization error triggers a refresh only when this is 0; any other value sends it down
     * the failure path.
     */
    public final int attempt;

    /**
     * For kinds 1, 3 and the default: text is the transaction id and payload the dedup key under
     * which failures are queued.
     */
    public OrderActionCallbacks(TransactionManager owner, int attempt, String text, String payload,
                         StockAdjustmentCallback callback, int kind) {
        this.kind         = kind;
        this.owner        = owner;
        this.attempt      = attempt;
        this.text         = text;
        this.payload      = payload;
        this.callback     = callback;
    }

    /**
     * Kind 2, order submission: the arguments are stored crosswise, so text holds the dedup key
     * and payload the OrderRequest, matching the casts in case 2.
     */
    public OrderActionCallbacks(TransactionManager owner, int attempt, OrderRequest text, String payload,
                         ServerIdUpdater callback) {
        this.kind         = 2;
        this.owner        = owner;
        this.attempt      = attempt;
        this.payload      = text;
        this.text         = payload;
        this.callback     = callback;
    }

    // Material creation: the returned id is used for the stock-in or the material load.
    public OrderActionCallbacks(AddNewProductActivity owner, String amount, String paymentMethod,
                         String materialId, int phase) {
        // onResponse() parses text as an int quantity and payload as a double, so both must be numeric
        // strings. callback is passed on untouched as input.
        this.kind     = 0;
        this.owner    = owner;
        this.text     = amount;
        this.payload  = paymentMethod;
        this.callback = materialId;
        this.attempt  = phase;
    }

    @Override
    public void onResponse(Object response) {
        // onResponse() never checks kind, so every cast here assumes the kind 0 constructor.
        AddNewProductActivity activity = (AddNewProductActivity) owner;
        String materialName      = text;
        String paymentMethod     = (String) payload;
        String input             = (String) callback;
        String response1         = (String) response;
        int    phase             = attempt;
        try {
            String materialId   = new JSONObject(response1).getString("id");
            // Example: text "5" and payload "12000" submit a stock-in of 5 with 12000.0 as the
            // double argument. Text "0" or a negative number skips the stock-in and only loads the
            // material.
            int    initialQty   = Integer.parseInt(materialName);
            if (initialQty > 0) {
                activity.submitStockIn(materialId, initialQty, Double.parseDouble(paymentMethod), input, phase);
            } else {
                activity.loadMaterial(input, materialId, phase);
            }
        } catch (JSONException e) {
            // Reached when the response has no readable id; the loading state is undone and a
            // failure toast shown.
            e.printStackTrace();
            activity.binding.progressBar.setVisibility(8);
            activity.binding.titleText.setVisibility(0);
            toast.CustomToast.makeText(activity, "Gagal membuat material", 0, 3).show();
        }
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        switch (kind) {
            case 1: {
                final TransactionManager owner          = (TransactionManager) this.owner;
                final String             txId           = text;
                final String             dedupKey       = (String) payload;
                final StockAdjustmentCallback callback  = (StockAdjustmentCallback) this.callback;
                final int                phase           = attempt;
                // cacheManager serves as the ApiClient queue where outcomes are recorded under
                // dedupKey.
                ApiClient queue = (ApiClient) owner.cacheManager;
                // Refresh happens only on attempt 0; the trailing number given to
                // TokenCheckCallback differs per action: 0 here, 3 for set-paid, 1 for cancel.
                if (TransactionManager.isUnauthorized(error) && phase == 0) {
                    AuthManager auth = AuthManager.getInstance((Context) owner.context);
                    auth.refreshAccessToken(new TokenCheckCallback(owner, txId, dedupKey, callback, 0));
                } else if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                    queue.enqueueRunnable(dedupKey, new BooleanCallTask(callback, 1));
                } else {
                    // Any other error stores its message under the key and reports failure to the
                    // caller right away.
                    queue.enqueueSync(dedupKey, "request-cancel gagal: " + error.getMessage());
                    callback.advance(false);
                }   return;
            }

            case 2: {
                final TransactionManager owner         = (TransactionManager) this.owner;
                final int                phase         = attempt;
                final OrderRequest       request       = (OrderRequest) payload;
                final String             dedupKey      = text;
                final ServerIdUpdater    callback      = (ServerIdUpdater) this.callback;
                // On refresh, the whole OrderRequest travels with the callback. Otherwise the
                // error text is queued and replaceServerIds receives null.
                if (TransactionManager.isUnauthorized(error) && phase == 0) {
                    AuthManager auth = AuthManager.getInstance((Context) owner.context);
                    auth.refreshAccessToken(new TokenCheckCallback(owner, request, dedupKey, callback));
                } else {
                    String synced = error.toString();
                    ((ApiClient) owner.cacheManager).enqueueSync(text, synced);
                    callback.replaceServerIds(null);
                }   return;
            }

            case 3: {
                final TransactionManager owner          = (TransactionManager) this.owner;
                final String             txId           = text;
                final String             dedupKey       = (String) payload;
                final StockAdjustmentCallback callback  = (StockAdjustmentCallback) this.callback;
                final int                phase           = attempt;
                ApiClient queue = (ApiClient) owner.cacheManager;
                if (TransactionManager.isUnauthorized(error) && phase == 0) {
                    AuthManager auth = AuthManager.getInstance((Context) owner.context);
                    auth.refreshAccessToken(new TokenCheckCallback(owner, txId, dedupKey, callback, 3));
                } else {
                    // The fixed message is replaced by the server's response body decoded as UTF-8
                    // when a response arrived; if that body cannot be read, the fixed text stays.
                    String synced;
                    synced = "set-paid gagal";
                    com.android.volley.NetworkResponse response = error.networkResponse;
                    if (response != null) {
                        try {
                            synced = new String(response.data, StandardCharsets.UTF_8);
                        } catch (Exception ignored) {
                        }
                    }
                    queue.enqueueSync(dedupKey, synced);
                    callback.advance(false);
                }   return;
            }

            // Same shape as case 1, but a 404 queues a LoginSuccessRunnable and the refresh
            // callback gets 1.
            default: {
                final TransactionManager owner          = (TransactionManager) this.owner;
                final String             txId           = text;
                final String             dedupKey       = (String) payload;
                final StockAdjustmentCallback callback  = (StockAdjustmentCallback) this.callback;
                final int                phase           = attempt;
                ApiClient queue = (ApiClient) owner.cacheManager;
                if (TransactionManager.isUnauthorized(error) && phase == 0) {
                    AuthManager auth = AuthManager.getInstance((Context) owner.context);
                    auth.refreshAccessToken(new TokenCheckCallback(owner, txId, dedupKey, callback, 1));
                } else if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                    queue.enqueueRunnable(dedupKey, new LoginSuccessRunnable(callback, 1));
                } else {
                    queue.enqueueSync(dedupKey, "cancel gagal: " + error.getMessage());
                    callback.advance(false);
                }   return;
            }
        }
    }
}
