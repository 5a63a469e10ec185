/*
 * GET requests (method 0) that fetch the category and unit lists for the add-product screen. Their
 * results go to AddNewProductCallbacks. The constructor chosen fixes the URL and kind, and
 * getHeaders() adds the bearer token from the activity's session through
 * TextFormat.putTokenHeader.
 */
package com.dalrilix.kedaimaster.activitys;

import java.util.HashMap;
import java.util.Map;

// GET requests for AddNewProductActivity's dropdowns: 0 = product categories, 1 = units.
public final class DropdownRequest extends com.android.volley.toolbox.JsonArrayRequest {

    /**
     * 0 for the category constructor and 1 for the units one; both getHeaders() branches build the
     * same map.
     */
    public final int kind;
    public final AddNewProductActivity activity;

    public DropdownRequest(AddNewProductActivity activity,
                    AddNewProductCallbacks responseListener,
                    AddNewProductCallbacks errorListener) {
        // With a null request body the GET carries no JSON payload.
        super(0,
                "https://api.kedaimaster.com/api/v1/productCategories/dropdown",
                null,
                responseListener,
                errorListener);
        this.kind     = 0;
        this.activity = activity;
    }

    @Override
    public final Map getHeaders() {
        // Each call builds a new map, so the token is read from the session at send time, not at
        // construction.
        switch (this.kind) {
            case 1:
                HashMap hashMap1 = new HashMap();
                text.TextFormat.putTokenHeader(this.activity.session, "accessToken", new StringBuilder("Bearer "), hashMap1, "Authorization");
                return hashMap1;
            default:
                HashMap hashMap2 = new HashMap();
                text.TextFormat.putTokenHeader(this.activity.session, "accessToken", new StringBuilder("Bearer "), hashMap2, "Authorization");
                return hashMap2;
        }
    }

    // The extra parameter only selects the units overload.
    public DropdownRequest(AddNewProductActivity activity,
                    AddNewProductCallbacks responseListener,
                    AddNewProductCallbacks errorListener,
                    byte uomOverload) {
        super(0,
                "https://api.kedaimaster.com/api/v1/uoms",
                null,
                responseListener,
                errorListener);
        this.kind     = 1;
        this.activity = activity;
    }
}
