/*
 * Builds Volley GET requests that expect a JSON array and carry a bearer token read from a session
 * store. Each constructor fixes the endpoint (the history one takes it from the caller), wires the
 * caller's listeners, and records a mode and a source object that leads to the session. When
 * Volley asks for headers, getHeaders() switches on the mode, casts source back to that
 * constructor's type, and hands the session, the key "accessToken", a "Bearer " builder and the
 * header name "Authorization" to TextFormat.putTokenHeader. Only the materials mode touches the
 * raw response, passing it to AuthRetryRequest before normal parsing.
 */
package com.dalrilix.kedaimaster.activitys;

import android.content.Context;

import com.dalrilix.kedaimaster.fragments.ProductImageCallback;
import com.dalrilix.kedaimaster.managers.ApiClient;
import com.dalrilix.kedaimaster.managers.JsonArrayResponseListener;
import com.dalrilix.kedaimaster.managers.StockLoadCallback;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;

import app.network.AuthRetryRequest;
import prefs.PreferenceStore;
import text.TextFormat;

import java.util.HashMap;
import java.util.Map;

/**
 * Bearer-authenticated GET request for products, units, transaction history,
 * discounts and materials; the mode picks the headers.
 */
public final class AuthenticatedRequest extends JsonArrayRequest {

    /**
     * Each constructor sets the mode: 0 discount products, 1 stock units, 2 history, 3 product
     * images, 4 discounts, 5 materials. getHeaders() casts source to the type that this mode's constructor
     * stored.
     */
    public final int mode;
    /**
     * Typed as Object so one field serves every mode; it holds an AddDiscountActivity,
     * AddStockActivity, HistoryTransactionActivity, PreferenceStore or ApiClient, and a mismatch
     * with mode surfaces as a ClassCastException when headers or responses are handled.
     */
    public final Object source;

    // AddDiscountActivity
    public AuthenticatedRequest(AddDiscountActivity activity,
                                ResponseHandler jsonArrayResponseListener, ResponseHandler jsonErrorListener) {
        // Method 0 is Volley's GET, and the null body means no JSON payload is sent.
        super(0, "https://api.pos-service.example/api/v1/products", null, jsonArrayResponseListener, jsonErrorListener);
        mode = 0; source = activity;
    }

    // AddStockActivity
    public AuthenticatedRequest(AddStockActivity activity, UomListListener response, Response.ErrorListener errorListener) {
        super(0, "https://api.pos-service.example/api/v1/uoms", null, response, errorListener);
        mode = 1; source = activity;
    }

    // HistoryTransactionActivity
    public AuthenticatedRequest(HistoryTransactionActivity activity, String endpoint,
                                HistoryTransactionCallback response,
                                Response.ErrorListener errorListener) {
        // Unlike the other constructors, the URL is supplied by the caller rather than fixed here.
        super(0, endpoint, null, response, errorListener);
        mode = 2; source = activity;
    }

    /**
     * Product-image mode shares the products endpoint with mode 0 but reads the token from a
     * session handed in by the caller instead of from an activity.
     */
    public AuthenticatedRequest(ProductImageCallback response, Response.ErrorListener errorListener,
                                PreferenceStore session) {
        super(0, "https://api.pos-service.example/api/v1/products", null, response, errorListener);
        // Here the session itself is the source, so getHeaders() casts source straight to PreferenceStore.
        mode = 3; source = session;
    }

    /**
     * Materials mode: the ApiClient must expose primary as a Context, used in
     * parseNetworkResponse, and tertiary as a PreferenceStore, used in getHeaders.
     */
    public AuthenticatedRequest(ApiClient client,
                                StockLoadCallback historyListResponseHandler,
                                StockLoadCallback historyErrorListener) {
        super(0, "https://api.pos-service.example/api/v1/materials", null, historyListResponseHandler, historyErrorListener);
        mode = 5; source = client;
    }

    /**
     * Volley calls this off the main thread before delivering the result; every mode ends in
     * JsonArrayRequest's own parsing, and mode 5 only adds a step before it.
     */
    @Override
    public Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        switch (mode) {
            case 5:
                // Only materials responses are passed, together with the client's primary Context,
                // to AuthRetryRequest.saveUpgradedToken before the normal parsing.
                AuthRetryRequest.saveUpgradedToken(response, (Context) ((ApiClient) source).primary);
                return super.parseNetworkResponse(response);
            default:
                return super.parseNetworkResponse(response);
        }
    }

    // ApiClient
    public AuthenticatedRequest(ApiClient client, JsonArrayResponseListener listener,
                                JsonArrayResponseListener errorListener) {
        // Discounts mode, wired like mode 5 with an ApiClient source, but it sends no JSON content
        // headers.
        super(0, "https://api.pos-service.example/api/v1/discounts", null, listener, errorListener);
        mode = 4; source = client;
    }

    /**
     * Each call builds a new map and a new builder, so no header state is shared between requests
     * or modes.
     */
    @Override
    public final Map getHeaders() {
        // Modes 0, 3 and 4 send only what putTokenHeader adds; modes 1, 2 and 5 also declare JSON
        // for Content-Type and Accept.
        switch (mode) {
            case 0: {
                Map headers = new HashMap();
                StringBuilder sb = new StringBuilder("Bearer ");
                TextFormat.putTokenHeader(((AddDiscountActivity) source).sessionManager, "accessToken", sb, headers, "Authorization");
                return headers;
            }
            case 1: {
                Map headers = new HashMap();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                StringBuilder sb = new StringBuilder("Bearer ");
                TextFormat.putTokenHeader(((AddStockActivity) source).session, "accessToken", sb, headers, "Authorization");
                return headers;
            }
            case 2: {
                Map headers = new HashMap();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                StringBuilder sb = new StringBuilder("Bearer ");
                TextFormat.putTokenHeader(((HistoryTransactionActivity) source).session, "accessToken", sb, headers, "Authorization");
                return headers;
            }
            case 3: {
                Map headers = new HashMap();
                StringBuilder sb = new StringBuilder("Bearer ");
                TextFormat.putTokenHeader((PreferenceStore) source, "accessToken", sb, headers, "Authorization");
                return headers;
            }
            case 4: {
                Map headers = new HashMap();
                StringBuilder sb = new StringBuilder("Bearer ");
                // Modes 4 and 5 reach the session through ApiClient.tertiary, which must hold an
                // instance of PreferenceStore or the cast throws.
                TextFormat.putTokenHeader((PreferenceStore) ((ApiClient) source).tertiary, "accessToken", sb, headers, "Authorization");
                return headers;
            }
            // Only mode 5 reaches this branch, since the constructors set modes 0 through 5 and
            // the others have their own cases.
            default: {
                Map headers = new HashMap();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                StringBuilder sb = new StringBuilder("Bearer ");
                TextFormat.putTokenHeader((PreferenceStore) ((ApiClient) source).tertiary, "accessToken", sb, headers, "Authorization");
                return headers;
            }
        }
    }
}
