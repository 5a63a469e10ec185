/*
 * Volley string request that sends a DELETE to the given URL with a bearer Authorization header
 * built from an access token kept in preferences. The target object and the type code travel
 * together. The type decides which class target is cast to, and so which of that object's
 * preference stores supplies the token.
 */
package com.dalrilix.kedaimaster.activitys;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response;
import prefs.PreferenceStore;
import com.android.volley.toolbox.StringRequest;
import text.TextFormat;
import com.dalrilix.kedaimaster.managers.ApiClient;

public final class AuthorizedRequest extends StringRequest {
    public final int type;
    public final Object target;

    public AuthorizedRequest(Object target, String url, Response.Listener ok, ErrorListener err, int type) {
        // Method code 3 is Volley's DELETE; the string body goes to ok and failures go to err.
        super(3, url, ok, err);
        this.type = type;
        this.target = target;
    }

    // type selects whose stored access token goes into the Authorization header
    @Override
    public final java.util.Map getHeaders() {
        // Each call builds a fresh map. The target must be the class that matches type, otherwise
        // the cast throws ClassCastException.
        switch (type) {
            case 0: {
                java.util.HashMap<String, String> map = new java.util.HashMap<>();
                StringBuilder sb = new StringBuilder("Bearer ");
                TextFormat.putHeader(((EditMenuActivity) target).session, "accessToken", sb, map, "Authorization"); return map;
            }
            case 1: {
                java.util.HashMap<String, String> map = new java.util.HashMap<>();
                StringBuilder sb = new StringBuilder("Bearer ");
                TextFormat.putHeader(((com.dalrilix.kedaimaster.fragments.StockListFragment) target).preferences, "accessToken", sb, map, "Authorization"); return map;
            }
            default: {
                HashMap<String, String> map = new HashMap<>();
                StringBuilder sb = new StringBuilder("Bearer ");
                TextFormat.putHeader((PreferenceStore) ((ApiClient) target).tertiary, "accessToken", sb, map, "Authorization"); return map;
            }
        }
    }
}
