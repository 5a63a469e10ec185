/*
 * Builds Volley PUT requests (method 2) that carry a JSON body and a bearer token taken from
 * whichever screen made them. The constructor fixes kind and owner, and getHeaders() casts owner
 * by kind to reach the token. Kind 1 reads a token field directly, while the other kinds hand a
 * store to TextFormat.putTokenHeader. Kind 0 adds no explicit Content-Type header.
 */
package com.dalrilix.kedaimaster.activitys;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import text.TextFormat;

import com.dalrilix.kedaimaster.fragments.StockListFragment;
import com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment;

// PUT JSON request whose bearer token comes from the owner selected by kind.
public final class AuthenticatedJsonRequest extends JsonObjectRequest {

    /**
     * kind must match the owner: 0 AddNewProductActivity, 1 EditProfileActivity, 2
     * TransactionHistoryFragment and anything else StockListFragment. Otherwise getHeaders() throws
     * ClassCastException.
     */
    public final int kind;
    /**
     * Held as Object and cast only in getHeaders(), so a wrong owner class shows up only when
     * headers are built.
     */
    public final Object owner;

    public AuthenticatedJsonRequest(int kind, Response.ErrorListener errorListener, Response.Listener responseListener, Object owner, String endPoint, JSONObject data) {
        super(2,
                endPoint,
                data,
                responseListener,
                errorListener);
        this.kind  = kind;
        this.owner = owner;
    }

    @Override
    public final Map getHeaders() {
        Map hashMap;
        switch (this.kind) {
            case 1:
                hashMap = new HashMap();
                hashMap.put("Content-Type", "application/json");
                // Kind 1 concatenates the activity's accessToken field as it stands, with no
                // lookup in a store.
                hashMap.put("Authorization", "Bearer " + ((EditProfileActivity) this.owner).accessToken);
                return hashMap;
            case 2:
                HashMap hashMap2 = new HashMap();
                // The owner's store, the key "accessToken" and a "Bearer " prefix go to TextFormat.putTokenHeader,
                // which fills the Authorization entry of the map.
                TextFormat.putTokenHeader(((TransactionHistoryFragment) this.owner).printerHelper, "accessToken", new StringBuilder("Bearer "), hashMap2, "Authorization");
                hashMap2.put("Content-Type", "application/json");
                return hashMap2;
            default:
                HashMap hashMap3 = new HashMap();
                TextFormat.putTokenHeader(((StockListFragment) this.owner).preferences, "accessToken", new StringBuilder("Bearer "), hashMap3, "Authorization");
                hashMap3.put("Content-Type", "application/json");
                return hashMap3;
            // Only the Authorization entry is returned here; the body's JSON content type still
            // comes from JsonObjectRequest's getBodyContentType().
            case 0:
                HashMap hashMap4 = new HashMap();
                TextFormat.putTokenHeader(((AddNewProductActivity) this.owner).session, "accessToken", new StringBuilder("Bearer "), hashMap4, "Authorization");
                return hashMap4;
        }
    }

    /**
     * Shortcut for TransactionHistoryFragment: a PUT with a null body, fixed to kind 2 so
     * getHeaders() reads the fragment's printerHelper store.
     */
    public AuthenticatedJsonRequest(TransactionHistoryFragment fragment, String endpoint, Response.Listener listener, Response.ErrorListener errorListener) {
        super(2, endpoint, (JSONObject) null, listener, errorListener);
        this.kind = 2;
        this.owner = fragment;
    }
}
