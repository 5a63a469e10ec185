/*
 * Handles the Volley reply to a single discount request. On success it parses the JSON object into
 * an ActiveDiscount with the ApiClient's Gson. In every outcome it posts a DiscountUpdateNotifier
 * to the ApiClient's handler, so the ProductSearchListener is always notified through that
 * handler. The notifier's second argument tells the outcomes apart: the parsed discount, 0 for a
 * parse failure, or 1 for a network error.
 */
package com.dalrilix.kedaimaster.managers;

import android.os.Handler;

import com.dalrilix.kedaimaster.models.ActiveDiscount;

import org.json.JSONObject;

public final class DiscountFetchCallback implements com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener {
    public final com.dalrilix.kedaimaster.activitys.ProductSearchListener callback;
    public final ApiClient manager;

    public DiscountFetchCallback(ApiClient apiClient, com.dalrilix.kedaimaster.activitys.ProductSearchListener productSearchListener) {
        this.manager = apiClient;
        this.callback = productSearchListener;
    }

    @Override
    public void onResponse(Object obj) {
        com.dalrilix.kedaimaster.activitys.ProductSearchListener productSearchListener = this.callback;
        JSONObject response = (JSONObject) obj;
        ApiClient manager = this.manager;
        Handler mainThread = (Handler) manager.handler;
        try {
            // A secondary that does not hold a Gson throws here, and that lands in the catch and
            // is reported as a parse failure.
            com.google.gson.Gson client = (com.google.gson.Gson) manager.secondary;
            ActiveDiscount discount = (ActiveDiscount) client.fromJson(response.toString(), ActiveDiscount.class);
            mainThread.post(new DiscountUpdateNotifier(productSearchListener, discount));
        } catch (Exception unused) {
            mainThread.post(new DiscountUpdateNotifier(productSearchListener, 0));
        }
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        com.dalrilix.kedaimaster.activitys.ProductSearchListener productSearchListener = this.callback;
        ApiClient manager = this.manager;
        // The error message is read and then dropped; only code 1 reaches the listener.
        volleyError.getMessage();
        ((Handler) manager.handler).post(new DiscountUpdateNotifier(productSearchListener, 1));
    }
}
