/*
 * Volley POST (method 1) whose body and headers depend on kind. The first constructor targets the
 * materials endpoint for an owning screen. Kinds 0 and 2 send a JSONObject body and kind 1 a
 * String, each with the bearer token read from that screen's session and an Idempotency-Key. The
 * second constructor makes a kind 3 refresh-token call, where owner holds the raw access token
 * string instead of a screen. Every kind declares a JSON content type.
 */
package com.dalrilix.kedaimaster.activitys;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import com.dalrilix.kedaimaster.managers.CallbackAdapter;
import com.dalrilix.kedaimaster.managers.ResponseDispatcher;

// POST request with a JSON body: material creation (kinds 0-2) or token refresh (kind 3).
public final class TokenBearerJsonRequest extends StringRequest {

    public final int kind;
    /**
     * A JSONObject for kinds 0 and 2 and a String, possibly null, for the rest; getBody() casts
     * accordingly.
     */
    public final Object body;
    /**
     * A screen for kinds 0 to 2 and an access-token String for kind 3; getHeaders() casts by kind.
     */
    public final Object owner;
    private final String idempotencyKey = UUID.randomUUID().toString();

    public TokenBearerJsonRequest(AppCompatActivity task,
                                  Response.Listener responseListener,
                                  Response.ErrorListener errorListener,
                                  Object body,
                                  int kind) {
        super(1,
                "https://api.kedaimaster.com/api/v1/materials",
                responseListener,
                errorListener);
        // kind must match the owner's class: 0 AddNewProductActivity, 1 AddStockActivity, 2
        // EditProductActivity, or getHeaders() throws ClassCastException.
        this.kind  = kind;
        this.owner = task;
        this.body  = body;
    }

    @Override
    public final byte[] getBody() {
        switch (this.kind) {
            case 2:
                // The JSON object is serialized at send time, so edits made to it before dispatch
                // are sent.
                return ((JSONObject) this.body).toString().getBytes(StandardCharsets.UTF_8);
            default:
                String str = (String) this.body;
                // A null String body means the POST goes out without a body.
                if (str == null) {
                    return null;
                }
                return str.getBytes(StandardCharsets.UTF_8);
            case 0:
                return ((JSONObject) this.body).toString().getBytes(StandardCharsets.UTF_8);
            case 1:
                String str1 = (String) this.body;
                if (str1 == null) {
                    return null;
                }
                return str1.getBytes(StandardCharsets.UTF_8);
        }
    }

    @Override
    public final String getBodyContentType() {
        // Every branch returns the same JSON type, so kind has no effect on the content type.
        switch (this.kind) {
            case 1:
                return "application/json; charset=utf-8";
            case 2:
                return "application/json; charset=utf-8";
            default:
                return "application/json; charset=utf-8";
            case 0:
                return "application/json; charset=utf-8";
        }
    }

    @Override
    public final Map getHeaders() {
        HashMap hashMap;
        switch (this.kind) {
            case 1:
                hashMap = new HashMap();
                hashMap.put("Content-Type", "application/json");
                // Only AddStockActivity owns kind 1; its token is read from the session on each
                // header build.
                hashMap.put("Authorization", "Bearer " + ((AddStockActivity) this.owner).session.getString("accessToken"));
                // Kinds 0 to 2 get one Idempotency-Key per request, reused on each getHeaders() call. Kind 3
                // and unknown kinds get none.
                hashMap.put("Idempotency-Key", this.idempotencyKey);
                return hashMap;
            case 2:
                hashMap = new HashMap();
                hashMap.put("Content-Type", "application/json");
                hashMap.put("Authorization", "Bearer " + ((EditProductActivity) this.owner).session.getString("accessToken"));
                hashMap.put("Idempotency-Key", this.idempotencyKey);
                return hashMap;
            // Unknown kinds treat owner as a token string, as kind 3 does, so they need a String
            // owner.
            default:
                HashMap hashMap1 = new HashMap();
                hashMap1.put("Content-Type", "application/json");
                String str = (String) this.owner;
                if (str != null && !str.isEmpty() && !str.equals("null")) {
                    hashMap1.put("Authorization", "Bearer " + str);
                }
                return hashMap1;
            case 0:
                hashMap = new HashMap();
                hashMap.put("Content-Type", "application/json");
                hashMap.put("Authorization", "Bearer " + ((AddNewProductActivity) this.owner).session.getString("accessToken"));
                hashMap.put("Idempotency-Key", this.idempotencyKey);
                return hashMap;
            case 3:
                HashMap hashMap2 = new HashMap();
                // The refresh call always sends Content-Type but never an Idempotency-Key.
                hashMap2.put("Content-Type", "application/json");
                String str2 = (String) this.owner;
                if (str2 != null && !str2.isEmpty() && !str2.equals("null")) {
                    hashMap2.put("Authorization", "Bearer " + str2);
                }
                return hashMap2;
        }
    }

    // The token is only sent when it is present and not the text "null".
    public TokenBearerJsonRequest(Response.Listener responseListener, Response.ErrorListener errorListener, String requestBody, String accessToken) {
        // The refresh uses its own endpoint and a String body. Kind 3 sends getBody() and getHeaders() to their
        // String branches.
        super(1, "https://api.kedaimaster.com/refreshToken", responseListener, errorListener);
        this.kind = 3;
        this.body = requestBody;
        this.owner = accessToken;
    }
}
