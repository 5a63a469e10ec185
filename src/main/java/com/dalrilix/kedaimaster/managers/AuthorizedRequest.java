/*
 * A Volley JSON request sent with method code 2 (PUT) and no body. Its headers carry a bearer
 * Authorization value built from the access token in the session's PreferenceStore, plus a JSON
 * content type.
 */
package com.dalrilix.kedaimaster.managers;

import java.util.HashMap;
import java.util.Map;

import com.dalrilix.kedaimaster.utils.BannerHolder;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response;
import prefs.PreferenceStore;
import text.TextFormat;

public final class AuthorizedRequest extends JsonObjectRequest {
    /**
     * Chooses the header branch; both branches build the same headers.
     */
    public final int kind;
    public final BannerHolder session;

    public AuthorizedRequest(BannerHolder bannerSession, String url, Response.Listener listener, ErrorListener errorListener, int kind) {
        super(2, url, (JSONObject) null, listener, errorListener);
        this.kind = kind;
        this.session = bannerSession;
    }

    @Override
    public final Map getHeaders() {
        switch (this.kind) {
            case 0:
                HashMap headers = new HashMap();
                StringBuilder builder = new StringBuilder("Bearer ");
                // TextFormat.putBearerHeader is given the store, the key, the "Bearer " prefix
                // builder, the map and the header name.
                TextFormat.putBearerHeader((PreferenceStore) this.session.store, "accessToken", builder, headers, "Authorization");
                headers.put("Content-Type", "application/json");
                return headers;
            default:
                HashMap otherHeaders = new HashMap();
                StringBuilder otherBuilder = new StringBuilder("Bearer ");
                TextFormat.putBearerHeader((PreferenceStore) this.session.store, "accessToken", otherBuilder, otherHeaders, "Authorization");
                otherHeaders.put("Content-Type", "application/json");
                return otherHeaders;
        }
    }
}
