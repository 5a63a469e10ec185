/*
 * A Volley JSON request whose constructor fixes a variant, and getHeaders() then picks its headers
 * by that variant. The first two constructors send PUT and set manager. The ApiClient constructors
 * leave manager null and set client instead. Variants 4 and 5 build a bearer Authorization header
 * from the stored access token plus a JSON content type. Every other variant delegates to
 * TransactionManager.buildAuthHeaders with the manager.
 */
package com.dalrilix.kedaimaster.managers;

import java.util.Map;

import org.json.JSONObject;

public final class DiscountRequest extends com.android.volley.toolbox.JsonObjectRequest {
    /**
     * Because 4 and 5 read client and every other value reads manager, the constructor used
     * decides which field getHeaders() depends on being non-null.
     */
    public final int variant;
    public final TransactionManager manager;
    public ApiClient client;

    public DiscountRequest(TransactionManager ctx, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, int flag) {
        // This PUT sends no JSON body, so only the URL carries the request.
        super(2, url, (JSONObject) null, listener, errorListener);
        this.variant = flag;
        this.manager = ctx;
    }

    public DiscountRequest(TransactionManager transactionManager, String str, JSONObject jSONObject, ResponseDispatcher responseDispatcher, StockSyncCallback callback) {
        super(2, str, jSONObject, responseDispatcher, callback);
        this.variant = 1;
        this.manager = transactionManager;
    }

    /**
     * Discount edit: PUT of the discount's fields to its own URL.
     */
    public DiscountRequest(ApiClient client, String url, JSONObject body, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(2, url, body, listener, errorListener);
        this.variant = 4;
        this.manager = null;
        this.client = client;
    }

    /**
     * New discount: POST of its fields to the discount list.
     */
    public DiscountRequest(ApiClient client, JSONObject body, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(1, "https://api.pos-service.example/api/v1/discounts", body, listener, errorListener);
        this.variant = 5;
        this.manager = null;
        this.client = client;
    }

    @Override
    public final Map getHeaders() {
        switch (this.variant) {
            case 4:
            case 5: {
                java.util.HashMap<String, String> headers = new java.util.HashMap<>();
                // The token is read under the key "accessToken" from the preference store held in
                // client.tertiary, prefixed with "Bearer ", and stored under "Authorization".
                text.TextFormat.putTokenHeader((prefs.PreferenceStore) this.client.tertiary, "accessToken", new StringBuilder("Bearer "), headers, "Authorization");
                headers.put("Content-Type", "application/json");
                return headers;
            }
            case 0:
                return TransactionManager.buildAuthHeaders(this.manager);
            case 1:
                return TransactionManager.buildAuthHeaders(this.manager);
            case 2:
                return TransactionManager.buildAuthHeaders(this.manager);
            default:
                return TransactionManager.buildAuthHeaders(this.manager);
        }
    }
}
