/*
 * Sends a Volley JSON PUT with no body to a caller-given url for the orders screen. It adds a
 * Bearer Authorization header from the activity's preferences and a JSON Content-Type header. The
 * parsed JSON reply goes to the supplied listener.
 */
package com.dalrilix.kedaimaster.activitys;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.toolbox.JsonObjectRequest;
import text.TextFormat;

public final class OrdersRequest extends JsonObjectRequest {
    public final OrdersActivity activity;
    /**
     * Stored but has no effect on headers, since every branch of getHeaders builds the same map.
     */
    public final int kind;

    public OrdersRequest(OrdersActivity activity, String url, Response.Listener responseListener, Response.ErrorListener errorListener, int kind) {
        // The body is null, so the server gets only the url and headers; anything the call needs
        // must be in the url.
        super(Request.Method.PUT, url, (org.json.JSONObject) null, responseListener, errorListener);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Map getHeaders() {
        HashMap<String, String> headers;
        switch (kind) {
            default:
                headers = new HashMap<>();
                // The token is looked up from the activity's prefs on each header build, so it
                // picks up a token refreshed after this request was created.
                TextFormat.putTokenHeader(activity.prefs, "accessToken", new StringBuilder("Bearer "), headers, "Authorization");
                headers.put("Content-Type", "application/json");
                return headers;
            case 1:
                headers = new HashMap<String, String>();
                TextFormat.putTokenHeader(activity.prefs, "accessToken", new StringBuilder("Bearer "), headers, "Authorization");
                headers.put("Content-Type", "application/json");
                return headers;
            case 0:
                headers = new HashMap<String, String>();
                TextFormat.putTokenHeader(activity.prefs, "accessToken", new StringBuilder("Bearer "), headers, "Authorization");
                headers.put("Content-Type", "application/json");
                return headers;
        }
    }
}
