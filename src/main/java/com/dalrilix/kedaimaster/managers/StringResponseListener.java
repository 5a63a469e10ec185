/*
 * Volley listener for a string response to a discount deletion that turns the outcome into a
 * DiscountDeleteRunnable posted on the owner's Handler.
 */
package com.dalrilix.kedaimaster.managers;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.dalrilix.kedaimaster.activitys.ProductSearchListener;

public final class StringResponseListener implements Response.Listener, Response.ErrorListener {
    public final ApiClient owner;
    public final ProductSearchListener activity;

    public StringResponseListener(ApiClient owner, ProductSearchListener activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onResponse(Object voidResponse) {
        String response = (String) voidResponse;

        Handler handler = (Handler) owner.handler;
        // The body is not read: any successful response counts as a deletion (code 1), while an
        // error posts code 0.
        handler.post(new DiscountDeleteRunnable(activity, 1));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.getMessage();
        ((Handler) owner.handler).post(new DiscountDeleteRunnable(activity, 0));
    }
}
