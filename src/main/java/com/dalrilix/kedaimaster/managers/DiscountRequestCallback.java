/*
 * Handles the Volley reply to a discount creation request. A success is parsed into an
 * ActiveDiscount with the ApiClient's Gson. Every outcome is posted to the ApiClient's handler as
 * a DiscountCreateNotifier for the ProductSearchListener. The second argument tells the outcomes
 * apart: the parsed discount, 1 for a parse failure, or 2 for a network error.
 */
package com.dalrilix.kedaimaster.managers;

import android.os.Handler;

import com.dalrilix.kedaimaster.models.ActiveDiscount;

import org.json.JSONObject;

public final class DiscountRequestCallback implements com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener {
    public final com.dalrilix.kedaimaster.activitys.ProductSearchListener callback;
    public final ApiClient manager;

    public DiscountRequestCallback(ApiClient apiClient, com.dalrilix.kedaimaster.activitys.ProductSearchListener productSearchListener) {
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
            // A secondary that does not hold a Gson throws here, and that is reported the same way
            // as a bad response body, with code 1.
            com.google.gson.Gson client = (com.google.gson.Gson) manager.secondary;
            ActiveDiscount discount = (ActiveDiscount) client.fromJson(response.toString(), ActiveDiscount.class);
            mainThread.post(new DiscountCreateNotifier(productSearchListener, discount));
        } catch (Exception unused) {
            mainThread.post(new DiscountCreateNotifier(productSearchListener, 1));
        }
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        com.dalrilix.kedaimaster.activitys.ProductSearchListener productSearchListener = this.callback;
        ApiClient manager = this.manager;
        // The error message is read and then discarded; the listener only learns code 2.
        volleyError.getMessage();
        ((Handler) manager.handler).post(new DiscountCreateNotifier(productSearchListener, 2));
    }
}
