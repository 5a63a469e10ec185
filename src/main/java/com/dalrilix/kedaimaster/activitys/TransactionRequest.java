package com.dalrilix.kedaimaster.activitys;

import com.dalrilix.kedaimaster.managers.TransactionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * POST request to the transactions endpoint with an Idempotency-Key header.
 * - mode 0: auth header built from the access token of OrdersActivity
 * - other modes: auth headers from TransactionManager
 */
public final class TransactionRequest extends com.android.volley.toolbox.JsonObjectRequest {

    private static final String API_URL = "https://api.pos-app.example/api/v1/transactions";

    public final int mode; // 0 = OrdersActivity, otherwise TransactionManager
    public final Object context;
    public final String idempotencyKey;

    public TransactionRequest(int mode, com.android.volley.Response.ErrorListener errorListener,
                       com.android.volley.Response.Listener responseListener, Object context,
                       String idempotencyKey, JSONObject body) {
        // The first argument, 1, is the POST method.
        super(1, API_URL,
                body, responseListener, errorListener);
        this.mode = mode;
        this.context = context;
        this.idempotencyKey = idempotencyKey;
    }

    @Override
    public final Map getHeaders() {
        HashMap<String, String> headers;
        switch (mode) {
            case 0: {
                OrdersActivity actx = (OrdersActivity) context;
                headers = new HashMap<>();
                StringBuilder builder = new StringBuilder("Bearer ");
                text.TextFormat.putTokenHeader(actx.prefs, "accessToken", builder, headers, "Authorization");
                headers.put("Content-Type", "application/json");
                // Retries that reuse the same key are treated as the same submission rather than a
                // new transaction.
                headers.put("Idempotency-Key", idempotencyKey);
                return headers;
            }
            default: {
                // For any mode other than 0, context must be a TransactionManager or this throws
                // ClassCastException.
                headers = TransactionManager.buildAuthHeaders((TransactionManager) context);
                headers.put("Idempotency-Key", idempotencyKey);
                return headers;
            }
        }
    }
}
