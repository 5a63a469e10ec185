/*
 * Builds the three GET list requests of the product edit screen, one per constructor: units
 * (variant 0), product categories (variant 1) and materials (variant 2). Each passes a null body
 * and its success and error listeners to JsonArrayRequest. The variant only picks a branch in
 * getHeaders, and every branch sends the same bearer header, read from the activity's session when
 * the headers are requested.
 */
package com.dalrilix.kedaimaster.activitys;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.toolbox.JsonArrayRequest;

/**
 * GET request for the unit, category and material lists of {@link EditProductActivity},
 * authorized with the stored access token.
 */
public final class EditProductDropdownRequest extends JsonArrayRequest {

    public final int variant;
    public final EditProductActivity activity;

    /**
     * This is the only constructor that takes a ProductAddResponseHandler, so it is the one used
     * when a deferred product save waits on the units list.
     */
    public EditProductDropdownRequest(EditProductActivity outer, ProductAddResponseHandler param1, EditProductCallback param2) {
        super(0, "https://api.storefront.example/api/v1/uoms", null, param1, param2);
        this.variant = 0;
        this.activity = outer;
    }

    public EditProductDropdownRequest(EditProductActivity outer, EditProductCallback param1, EditProductCallback param2) {
        super(0, "https://api.storefront.example/api/v1/productCategories/dropdown", null, param1, param2);
        this.variant = 1;
        this.activity = outer;
    }

    /**
     * The byte parameter only gives this constructor a signature distinct from the category
     * constructor, which takes the same two callback types. Its value is ignored.
     */
    public EditProductDropdownRequest(EditProductActivity outer, EditProductCallback param1, EditProductCallback param2,
                                      byte unused) {
        super(0, "https://api.storefront.example/api/v1/materials", null, param1, param2);
        this.variant = 2;
        this.activity = outer;
    }

    @Override
    public final Map<String, String> getHeaders() {
        switch (this.variant) {
            case 1: {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + this.activity.session.getString("accessToken"));
                return headers;
            }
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
