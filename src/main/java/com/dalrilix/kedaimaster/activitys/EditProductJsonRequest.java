/*
 * Wraps the product JSON-object calls of the edit screen. The first constructor makes a PUT
 * carrying the given body (variant 0), and the second makes a GET with no body (variant 1). Both
 * take the caller's URL and callbacks, and getHeaders adds the bearer token read from the
 * activity's session each time Volley asks for headers.
 */
package com.dalrilix.kedaimaster.activitys;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.toolbox.JsonObjectRequest;

/**
 * Product request of {@link EditProductActivity} (PUT with a body or GET),
 * authorized with the stored access token.
 */
public final class EditProductJsonRequest extends JsonObjectRequest {

    public final int variant;

    public final EditProductActivity activity;

    public EditProductJsonRequest(EditProductActivity outer, String param0, JSONObject param1, EditProductCallback param2, EditProductCallback param3) {
        super(2, param0, param1, param2, param3);
        this.variant = 0;
        this.activity = outer;
    }

    public EditProductJsonRequest(EditProductActivity outer, String param0, EditProductCallback param1, EditProductCallback param2) {
        // The null body is cast to JSONObject so the JsonObjectRequest constructor taking an
        // object body is chosen, not the one taking a string body.
        super(0, param0, (JSONObject) null, param1, param2);
        this.variant = 1;
        this.activity = outer;
    }

    @Override
    public final Map<String, String> getHeaders() {
        switch (this.variant) {
            case 0: {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + this.activity.session.getString("accessToken"));
                return headers;
            }
            default: {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + this.activity.session.getString("accessToken"));
                return headers;
            }
        }
    }
}
