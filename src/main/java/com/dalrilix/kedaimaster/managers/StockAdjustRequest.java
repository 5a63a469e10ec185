/*
 * Volley string request that sends a stock quantity as a JSON body with bearer-token headers.
 * Method code 2 is Volley's PUT. Success goes to the StockUpdateListener and failures go to the
 * StockAdjustmentCallback.
 */
package com.dalrilix.kedaimaster.managers;

import text.TextFormat;
import prefs.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class StockAdjustRequest extends com.android.volley.toolbox.StringRequest {
    public final ApiClient repository;
    public final int quantity;

    public StockAdjustRequest(ApiClient repository, String url, StockUpdateListener responseListener, StockAdjustmentCallback errorListener, int quantity) {
        super(2, url, responseListener, errorListener);
        this.repository = repository;
        this.quantity = quantity;
    }

    @Override
    public final byte[] getBody() {
        try {
            JSONObject json = new JSONObject();
            json.put("qty", quantity);
            // For quantity 12, the body is the UTF-8 bytes of {"qty":12}. Null is returned if
            // building or encoding fails.
            return json.toString().getBytes("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public final Map getHeaders() {
        // The map is rebuilt on every call and also carries Content-Type alongside the value from
        // getBodyContentType.
        HashMap headers = new HashMap();
        headers.put("Content-Type", "application/json");
        StringBuilder header = new StringBuilder("Bearer ");
        // The "Bearer " builder, the "accessToken" key, the map and the "Authorization" header
        // name are all handed to TextFormat.appendAuthHeader with the repository's tertiary
        // preference store. The map is returned after that call.
        TextFormat.appendAuthHeader((PreferenceStore) repository.tertiary, "accessToken", header, headers, "Authorization");
        return headers;
    }
}
